/*
 * Stand-in for the quiz game's server, which can't be had here; not the real server.
 * Start it alone from the project's root with `java stubs/QuizServer.java` (as root). It listens on
 * 127.0.0.1:80 and, over TLS from a keystore that keytool makes in target/, on 127.0.0.1:443, and
 * answers on a path's last segment, so every host and prefix that the app posts to reaches it
 * (stubs/hosts points the app's host names here). A password is taken over TLS only. Players and
 * games are kept in memory; the questions come from stubs/questions.txt.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringJoiner;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class QuizServer {
    /** A game is over once this many rounds have been played. */
    static final int ROUNDS = 2;
    static final String KEYSTORE = "target/quiz-stub.p12", PASSWORD = "quizstub";

    record Player(String name, String email, String password) {}

    static class Game {
        final String id;
        final Player starter, opponent;
        Player turn;
        int round = 1;
        boolean over;
        /** Each player's right and wrong answers in this game. */
        final Map<Player, int[]> answers = new HashMap<>();

        Game(String id, Player starter, Player opponent) {
            this.id = id;
            this.starter = this.turn = starter;
            this.opponent = opponent;
        }

        Player other(Player p) {
            return p == starter ? opponent : starter;
        }

        int[] answersOf(Player p) {
            return answers.computeIfAbsent(p, k -> new int[2]);
        }
    }

    static final Map<String, Player> players = new LinkedHashMap<>();
    static final Map<String, Game> games = new LinkedHashMap<>();
    /** Each question: category id, question, the right option, three wrong ones. */
    static final List<String[]> bank = new ArrayList<>();
    static final Random random = new Random();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of("stubs/questions.txt"))) {
            if (!line.isBlank()) bank.add(line.split("\\|"));
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer server : List.of(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https)) {
            server.createContext("/", QuizServer::handle);
            server.start();
        }
        System.out.println("Stand-in quiz server listening on 127.0.0.1:80 and 127.0.0.1:443");
    }

    static SSLContext tls() throws Exception {
        if (!Files.exists(Path.of(KEYSTORE))) {
            Files.createDirectories(Path.of(KEYSTORE).getParent());
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=quiz-api.example", "-ext", "SAN=dns:quiz-api.example,dns:quiz.example",
                    "-keystore", KEYSTORE, "-storetype", "PKCS12", "-storepass", PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool could not make " + KEYSTORE);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        Map<String, Object> reply = form.containsKey("password") && !(exchange instanceof HttpsExchange)
                ? refuse("Passwords are taken over HTTPS only.")
                : switch (path.substring(path.lastIndexOf('/') + 1)) {
                    case "signup" -> signup(form);
                    case "authentication" -> authentication(form);
                    case "newgame" -> newGame(form);
                    case "getquestion" -> getQuestion(form);
                    case "UpdateGameStatus" -> updateGameStatus(form);
                    case "RunningGames" -> runningGames(form);
                    case "user_stats" -> userStats(form);
                    case "reset" -> reset(); // for the tests
                    default -> refuse("Unknown request.");
                };
        byte[] body = json(reply).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static Map<String, Object> signup(Map<String, String> form) {
        String email = form.getOrDefault("email", "");
        for (String field : List.of("age", "gender", "nationality")) {
            if (form.getOrDefault(field, "").isEmpty()) return refuse("Please enter " + field + ".");
        }
        if (players.containsKey(email)) return refuse("This email is already registered.");
        players.put(email, new Player(form.get("name"), email, form.get("password")));
        return map("status", "1");
    }

    static Map<String, Object> authentication(Map<String, String> form) {
        Player player = players.get(form.get("email"));
        if (player == null || !player.password().equals(form.get("password"))) return refuse("Wrong email or password.");
        return map("status", "1", "name", player.name());
    }

    static Map<String, Object> newGame(Map<String, String> form) {
        Player player = players.get(form.get("email"));
        if (player == null) return refuse("Unknown player.");
        List<Player> others = new ArrayList<>(players.values());
        others.remove(player);
        if (others.isEmpty()) return refuse("No opponent has signed up yet.");
        Game game = new Game(String.valueOf(games.size() + 1), player, others.get(random.nextInt(others.size())));
        games.put(game.id, game);
        return map("status", "1", "game_id", game.id, "opponent_info", info(game.opponent),
                "game_turn", map("game_round", String.valueOf(game.round)));
    }

    static Map<String, Object> getQuestion(Map<String, String> form) {
        List<String[]> found = new ArrayList<>();
        for (String[] question : bank) {
            if (question[0].equals(form.get("cat_id"))) found.add(question);
        }
        if (found.isEmpty()) return refuse("There are no questions in this category.");
        String[] question = found.get(random.nextInt(found.size()));
        List<Object> options = new ArrayList<>();
        for (int i = 2; i < question.length; i++) {
            options.add(map("option", question[i], "option_status", String.valueOf(i == 2)));
        }
        Collections.shuffle(options, random);
        return map("status", "1", "question", List.of(map("question", question[1], "options", options)));
    }

    /** Records an answer; a wrong one passes the turn, and the round goes up when it comes back to the starter. */
    static Map<String, Object> updateGameStatus(Map<String, String> form) {
        Game game = games.get(form.get("game_id"));
        if (game == null || game.over) return refuse("This game is not running.");
        Player player = players.get(form.get("email"));
        if (game.turn != player) return refuse("This is not your turn.");
        boolean right = "1".equals(form.get("status"));
        game.answersOf(player)[right ? 0 : 1]++;
        if (!right) {
            game.turn = game.other(player);
            if (game.turn == game.starter && ++game.round > ROUNDS) game.over = true;
        }
        return map("status", "1");
    }

    static Map<String, Object> runningGames(Map<String, String> form) {
        Player player = players.get(form.get("email"));
        List<Object> list = new ArrayList<>();
        for (Game game : games.values()) {
            if (game.over || (game.starter != player && game.opponent != player)) continue;
            list.add(map("game_id", game.id,
                    "game_turn", map("game_round", String.valueOf(game.round), "player_info", info(game.turn)),
                    "opponent_info", info(game.other(player))));
        }
        if (list.isEmpty()) return refuse("You have no running games.");
        return map("status", "1", "list", list);
    }

    /** Answers over all of the player's games; games won and lost over those that are over, by right answers. */
    static Map<String, Object> userStats(Map<String, String> form) {
        Player player = players.get(form.get("email"));
        if (player == null) return refuse("Unknown player.");
        int right = 0, wrong = 0, total = 0, won = 0, lost = 0;
        for (Game game : games.values()) {
            if (game.starter != player && game.opponent != player) continue;
            total++;
            int[] mine = game.answersOf(player), theirs = game.answersOf(game.other(player));
            right += mine[0];
            wrong += mine[1];
            if (game.over && mine[0] > theirs[0]) won++;
            if (game.over && mine[0] < theirs[0]) lost++;
        }
        int questions = right + wrong;
        long percentage = questions == 0 ? 0 : Math.round(100.0 * right / questions);
        return map("status", "1", "user_stats", map("correct_questions", right, "wrong_questions", wrong,
                "total_questions", questions, "correct_questions_percentage", String.valueOf(percentage),
                "total_games", total, "winning_games", won, "losing_games", lost));
    }

    static Map<String, Object> reset() {
        players.clear();
        games.clear();
        return map("status", "1");
    }

    static Map<String, Object> info(Player player) {
        return map("name", player.name(), "email", player.email());
    }

    static Map<String, Object> refuse(String message) {
        return map("status", "0", "message", message);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    static String json(Object value) {
        if (value instanceof Map<?, ?> map) {
            StringJoiner object = new StringJoiner(",", "{", "}");
            map.forEach((key, item) -> object.add(json(key) + ":" + json(item)));
            return object.toString();
        }
        if (value instanceof List<?> list) {
            StringJoiner array = new StringJoiner(",", "[", "]");
            list.forEach(item -> array.add(json(item)));
            return array.toString();
        }
        if (value instanceof Number) return value.toString();
        StringBuilder string = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') string.append('\\').append(c);
            else if (c < ' ') string.append(String.format("\\u%04x", (int) c));
            else string.append(c);
        }
        return string.append('"').toString();
    }
}
