/*
 * Plays the game screens end to end: starting a game from PressToGoScreen, spinning WheelScreen to
 * a category and its question, answering on QuestionScreen and listing games on
 * RunningGamesScreen. Most tests begin with playing(), where Amina has the turn in game 1 against
 * Bilal, and with question(n), which stores a question whose right answer is at index n. The
 * screens read this setup from the default preferences. Timed behaviour is stepped with the main
 * looper's idleFor, and turn() asks the server directly whose turn it is, so each test can check
 * how an answer moved the game on.
 */
package com.dradevik.cyteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** A new game, the wheel, a question and the running games. */
public class GameTest extends ScreenTest {

  /** Each category as the wheel shows it: name, id posted, panel colour, image. */
  static final List<Object[]> CATEGORIES = Arrays.asList(
      new Object[] {"Quran", "1", "#DBD40C", R.drawable.quran},
      new Object[] {"Sahaba", "2", "#ED7923", R.drawable.zulefikar},
      new Object[] {"Seerah", "3", "#55B948", R.drawable.gumbad_e_khizra},
      new Object[] {"Ihsan (Moral Perfection)", "4", "#432772", R.drawable.breed},
      new Object[] {"Day of Judgment", "5", "#DA1F26", R.drawable.buring_globe},
      new Object[] {"Fiqh", "6", "#038181", R.drawable.namaz},
      new Object[] {"Prophets", "7", "#3565B0", R.drawable.kaba});

  /**
   * Reads a view's solid background colour. It throws ClassCastException when the background is
   * not a ColorDrawable, so it only suits views whose background was set as a plain colour.
   */
  static int color(Activity screen, int id) {
    return ((ColorDrawable) screen.findViewById(id).getBackground()).getColor();
  }

  /** The name of the player whose turn it is in Amina's first running game. */
  static String turn() throws Exception {
    // Reads entry 0 of the list, which relies on the game from playing() coming first among
    // Amina's running games.
    return post("RunningGames", "email", email("Amina")).getJSONArray("list").getJSONObject(0)
        .getJSONObject("game_turn").getJSONObject("player_info").getString("name");
  }

  @Test
  public void newGameStoresTheGameAndOpensTheWheel() throws Exception {
    // Bilal is the only other player, so he must be the one picked as opponent. The server is
    // reset before each test, so this is the first game and is expected to have id 1.
    logIn("Amina");
    signUp("Bilal");
    PressToGoScreen screen = start(PressToGoScreen.class);
    screen.findViewById(R.id.pressToGoButton).performClick();
    awaitReply(screen);
    open(screen, WheelScreen.class);
    assertEquals("Bilal", prefs().getString("Player2Name", ""));
    assertEquals("1", prefs().getString("game_ID", ""));
    assertEquals("1", prefs().getString("game_TurnID", ""));
  }

  @Test
  public void spinShowsTheCategoryAndOpensItsQuestion() throws Exception {
    playing();
    WheelScreen wheel = start(WheelScreen.class);
    wheel.findViewById(R.id.startbutton).performClick();
    assertTrue(wheel.wheelList.contains(wheel.endAngle));
    // 1100 ms of looper time lets the spin end before the test waits for the question request to
    // be answered.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    awaitReply(wheel);
    assertEquals(View.VISIBLE, wheel.findViewById(R.id.flashLayOut).getVisibility());
    // The category is found by the name shown on screen, and its colour, image and question are
    // then checked against that row of CATEGORIES.
    Object[] category = CATEGORIES.stream()
        .filter(c -> c[0].equals(text(wheel, R.id.flashCategoryName))).findFirst().get();
    assertEquals(Color.parseColor((String) category[2]), color(wheel, R.id.flashLayOut));
    assertEquals(category[3], shadowOf(wheel.flashImage.getBackground()).getCreatedFromResId());
    String question = prefs().getString("QuestionServer", "");
    // The stored question must match a line of stubs/questions.txt that starts with the category's
    // id, a pipe, the question and another pipe. The question text also serves as the failure
    // message.
    assertTrue(question, Files.readAllLines(Paths.get("stubs/questions.txt")).stream()
        .anyMatch(line -> line.startsWith(category[1] + "|" + question + "|")));
    // Every one of the four stored option texts must be non-empty, and exactly one option may be
    // flagged "true".
    long right = 0;
    for (int i = 0; i < 4; i++) {
      assertFalse(prefs().getString("AnswersArray" + i, "").isEmpty());
      right += prefs().getString("AnswersOptions" + i, "").equals("true") ? 1 : 0;
    }
    assertEquals(1, right);
    open(wheel, QuestionScreen.class);
  }

  @Test
  public void rightPickTurnsGreenAndSpinsAgain() throws Exception {
    playing();
    question(2);
    QuestionScreen screen = start(QuestionScreen.class);
    assertEquals("Amina", text(screen, R.id.player1Name));
    assertEquals("Bilal", text(screen, R.id.player2Name));
    assertEquals("Which prophet built the Ark?", text(screen, R.id.questionTXT));
    assertEquals("Answer 3", text(screen, R.id.answer3));
    // The timer reads "N s". After one second of looper time it must read one less; for example,
    // "15 s" becomes "14 s".
    int seconds = Integer.parseInt(text(screen, R.id.progressTXT).replace(" s", ""));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals((seconds - 1) + " s", text(screen, R.id.progressTXT));
    screen.findViewById(R.id.answer2).performClick();
    // With question(2), answer2 is the right one, so it turns green. The toast's view id tells the
    // right-answer layout, relativeLayout1, apart from the wrong-answer layout, relativeLayout2.
    assertEquals(Color.GREEN, color(screen, R.id.answer2));
    assertEquals(R.id.relativeLayout1, ShadowToast.getLatestToast().getView().getId());
    awaitReply(screen);
    open(screen, WheelScreen.class);
    // A right answer keeps the turn with Amina, and the wheel opens again.
    assertEquals("Amina", turn());
  }

  @Test
  public void wrongPickTurnsRedShowsTheRightOneAndPassesTheTurn() throws Exception {
    playing();
    question(2);
    QuestionScreen screen = start(QuestionScreen.class);
    // answer0 is wrong here, so besides turning red the screen must also show answer2, the right
    // one, in green.
    screen.findViewById(R.id.answer0).performClick();
    assertEquals(Color.RED, color(screen, R.id.answer0));
    assertEquals(Color.GREEN, color(screen, R.id.answer2));
    assertEquals(R.id.relativeLayout2, ShadowToast.getLatestToast().getView().getId());
    awaitReply(screen);
    open(screen, PressToGoScreen.class);
    // The wrong answer hands the turn to Bilal, so Amina is sent back to PressToGoScreen instead
    // of the wheel.
    assertEquals("Bilal", turn());
  }

  @Test
  public void timeRunningOutCountsAsWrong() throws Exception {
    playing();
    question(1);
    List<ShadowMediaPlayer> sounds = new ArrayList<>();
    // The create listener collects the shadow of every MediaPlayer the screen makes, so each
    // tick's sound can be checked after the countdown ends.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
    QuestionScreen screen = start(QuestionScreen.class);
    // Twenty seconds of looper time must take the countdown to zero. Then the right option,
    // answer1, is shown green and the options are disabled.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    assertEquals("0 s", text(screen, R.id.progressTXT));
    assertFalse(sounds.isEmpty());
    for (ShadowMediaPlayer sound : sounds) {
      assertEquals("each tick's player is released once played", ShadowMediaPlayer.State.END, sound.getState());
    }
    assertEquals(Color.GREEN, color(screen, R.id.answer1));
    assertFalse(screen.findViewById(R.id.answer0).isEnabled());
    awaitReply(screen);
    open(screen, PressToGoScreen.class);
    assertEquals("Bilal", turn());
  }

  @Test
  public void leavingTheQuestionStopsItsTimer() throws Exception {
    playing();
    question(1);
    // setup() takes the screen through create, start and resume, and the test then pauses, stops
    // and destroys it before any time passes.
    ActivityController<QuestionScreen> controller = Robolectric.buildActivity(QuestionScreen.class).setup();
    controller.pause().stop().destroy();
    // If the timer ran on after destroy, its expiry would post an answer or open a screen. Both
    // are checked to be absent, and the turn must still be Amina's.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    assertNull("no answer is posted for a screen that was left", controller.get().mRegisterTask);
    assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    assertEquals("Amina", turn());
  }

  @Test
  public void runningGamesShowTheTurnsAndOpenOnlyYourOwn() throws Exception {
    playing();
    // A second game, started by Bilal against Amina, the only other player, adds a row where it is
    // Bilal's turn.
    post("newgame", "email", email("Bilal"));
    WheelScreen wheel = start(WheelScreen.class);
    wheel.findViewById(R.id.questions).performClick();
    RunningGamesScreen screen = open(wheel, RunningGamesScreen.class);
    awaitReply(screen);
    ListView list = (ListView) screen.findViewById(R.id.runningGamesList);
    // Each row shows the player whose turn it is, given as "your turn" when that is the viewer,
    // then the round. Both parts are indented by two spaces and separated by CRLF.
    assertEquals("  your turn\r\n  Round 1", list.getAdapter().getItem(0));
    assertEquals("  Bilal\r\n  Round 1", list.getAdapter().getItem(1));
    shadowOf(list).performItemClick(1);
    assertEquals("This is not your turn.", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(screen).peekNextStartedActivity());
    // The preferences are cleared down to the email, so the checks below prove that opening a game
    // stores game_ID, Player2Name and game_TurnID afresh.
    prefs().edit().clear().putString("EmailAddress", email("Amina")).commit();
    shadowOf(list).performItemClick(0);
    open(screen, WheelScreen.class);
    assertEquals("1", prefs().getString("game_ID", ""));
    assertEquals("Bilal", prefs().getString("Player2Name", ""));
    assertEquals("1", prefs().getString("game_TurnID", ""));
  }

  @Test
  public void refusalsToastTheServersMessage() throws Exception {
    // Amina is the only player, so starting a game is refused and no screen opens.
    logIn("Amina");
    PressToGoScreen press = start(PressToGoScreen.class);
    press.findViewById(R.id.pressToGoButton).performClick();
    awaitReply(press);
    assertEquals("No opponent has signed up yet.", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(press).peekNextStartedActivity());
    RunningGamesScreen games = start(RunningGamesScreen.class);
    awaitReply(games);
    assertEquals("You have no running games.", ShadowToast.getTextOfLatestToast());
    assertEquals(View.GONE, games.findViewById(R.id.runningGamesList).getVisibility());
    // No game exists, so the answer is refused as not running, yet the screen still moves on to
    // PressToGoScreen.
    question(0);
    QuestionScreen notRunning = start(QuestionScreen.class);
    notRunning.findViewById(R.id.answer0).performClick();
    awaitReply(notRunning);
    assertEquals("This game is not running.", ShadowToast.getTextOfLatestToast());
    open(notRunning, PressToGoScreen.class);
  }
}
