package com.dradevik.cyteren;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.StringJoiner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Runs the screens under Robolectric against the stand-in quiz server, which each test starts empty. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

  @Before
  public void setUpHost() throws Exception {
    // The host's part: MediaPlayer.create finds media info for every sound.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    post("reset");
  }

  /** Posts a form straight to the stand-in quiz server, as the screens do, and returns its reply. */
  static JSONObject post(String action, String... fields) throws Exception {
    StringJoiner form = new StringJoiner("&");
    for (int i = 0; i < fields.length; i += 2) {
      form.add(fields[i] + "=" + URLEncoder.encode(fields[i + 1], "UTF-8"));
    }
    HttpURLConnection connection = (HttpURLConnection) new URL("https://quiz.example/app/iq/" + action).openConnection();
    connection.setDoOutput(true);
    connection.getOutputStream().write(form.toString().getBytes(UTF_8));
    return new JSONObject(new String(connection.getInputStream().readAllBytes(), UTF_8));
  }

  static String email(String name) {
    return name.toLowerCase() + "@quiz.test";
  }

  static void signUp(String name) throws Exception {
    post("signup", "name", name, "email", email(name), "password", "pw", "age", "30", "gender", "male",
        "nationality", "Egyptian");
  }

  /** Signs the player up and stores what LogInScreen stores. */
  static void logIn(String name) throws Exception {
    signUp(name);
    prefs().edit().putString("Login", "yes").putString("EmailAddress", email(name)).putString("Player1Name", name).commit();
  }

  /** Amina, logged in, has started a game against Bilal and has the turn; stored as PressToGoScreen stores it. */
  static void playing() throws Exception {
    logIn("Amina");
    signUp("Bilal");
    JSONObject game = post("newgame", "email", email("Amina"));
    prefs().edit().putString("Player2Name", "Bilal").putString("game_ID", game.getString("game_id"))
        .putString("game_TurnID", "1").commit();
  }

  /** Stores a question as WheelScreen does, with the right answer at the given index. */
  static void question(int right) {
    SharedPreferences.Editor editor = prefs().edit().putString("QuestionServer", "Which prophet built the Ark?");
    for (int i = 0; i < 4; i++) {
      editor.putString("AnswersArray" + i, "Answer " + i).putString("AnswersOptions" + i, String.valueOf(i == right));
    }
    editor.commit();
  }

  /** Answers the stored game's question through QuestionScreen, rightly or wrongly. */
  static void answer(boolean right) throws InterruptedException {
    question(0);
    QuestionScreen screen = start(QuestionScreen.class);
    screen.findViewById(right ? R.id.answer0 : R.id.answer1).performClick();
    awaitReply(screen);
  }

  static SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }

  static <T extends Activity> T start(Class<T> screen) {
    return Robolectric.buildActivity(screen).setup().get();
  }

  /** Checks that the screen opened the given one next, and starts it with that intent. */
  static <T extends Activity> T open(Activity from, Class<T> screen) {
    Intent next = shadowOf(from).getNextStartedActivity();
    assertNotNull("no screen opened", next);
    assertEquals(screen.getName(), next.getComponent().getClassName());
    return Robolectric.buildActivity(screen, next).setup().get();
  }

  /** Runs the main looper until the screen's request is answered: its progress bar is gone again. */
  static void awaitReply(Activity screen) throws InterruptedException {
    View progressBar = screen.findViewById(R.id.progressBar);
    long deadline = System.currentTimeMillis() + 20000;
    while (progressBar.getVisibility() != View.GONE) {
      assertTrue("no reply from the quiz server", System.currentTimeMillis() < deadline);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  static String text(Activity screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }
}
