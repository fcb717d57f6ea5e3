/*
 * Builds answer histories through the question screen and through direct posts, then opens the
 * achievement and profile screens from the wheel and compares their text.
 */
package com.dradevik.cyteren;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Achievements and the profile, from the answers given through the game. */
public class StatsTest extends ScreenTest {

  static void bilalAnswersWrong() throws Exception {
    // Posts a wrong answer for Bilal in game 1, round 1, directly, bypassing his screens.
    post("UpdateGameStatus", "game_id", "1", "email", email("Bilal"), "status", "0", "round", "1");
  }

  static AchievementScreen achievements() throws InterruptedException {
    WheelScreen wheel = start(WheelScreen.class);
    wheel.findViewById(R.id.achivments).performClick();
    AchievementScreen screen = open(wheel, AchievementScreen.class);
    awaitReply(screen);
    return screen;
  }

  /**
   * Figures are compared in the order of ids, so they must be passed as correct, wrong, won, lost,
   * total questions, total games and IQ level.
   */
  static void assertFigures(AchievementScreen screen, String... figures) {
    int[] ids = {R.id.correctAnswers, R.id.wrongAnswers, R.id.winGames, R.id.loseGames, R.id.totalQuestion,
        R.id.totalGames, R.id.iqLevel};
    for (int i = 0; i < ids.length; i++) {
      assertEquals(figures[i], text(screen, ids[i]));
    }
  }

  @Test
  public void achievementsShowTheFiguresOfAFinishedGame() throws Exception {
    // Amina answers right twice and then wrong, Bilal answers wrong, and then each answers wrong
    // once more. The achievements then show Amina with 2 of 4 right (50%) and the game won, 2
    // right answers to 0, and Bilal with 0 of 2 right and the game lost.
    playing();
    answer(true);
    answer(true);
    answer(false);
    bilalAnswersWrong();
    answer(false);
    bilalAnswersWrong();
    assertFigures(achievements(), "Correct Answers: 2", "Wrong Answers: 2", "Win Games: 1", "Lose Games: 0",
        "Total Question: 4", "Total Games: 1", "IQ Level is: 50%");
    logIn("Bilal");
    assertFigures(achievements(), "Correct Answers: 0", "Wrong Answers: 2", "Win Games: 0", "Lose Games: 1",
        "Total Question: 2", "Total Games: 1", "IQ Level is: 0%");
  }

  @Test
  public void profileShowsTheStoredPlayerAndIqLevel() throws Exception {
    playing();
    answer(true);
    answer(true);
    answer(false);
    WheelScreen wheel = start(WheelScreen.class);
    wheel.findViewById(R.id.myProfile).performClick();
    UserProfileScreen screen = open(wheel, UserProfileScreen.class);
    awaitReply(screen);
    assertEquals("Amina", text(screen, R.id.userName));
    assertEquals(email("Amina"), text(screen, R.id.userEmail));
    // Two right of three answers give 2/3, about 66.7%, shown rounded as 67%.
    assertEquals("Your Islamic IQ Level is 67%", text(screen, R.id.userIQLevel));
  }

  @Test
  public void aPlayerWhoHasAnsweredNothingHasNoFigures() throws Exception {
    logIn("Carl");
    // With no answers at all, every count is 0 and the IQ level is shown as 0%.
    assertFigures(achievements(), "Correct Answers: 0", "Wrong Answers: 0", "Win Games: 0", "Lose Games: 0",
        "Total Question: 0", "Total Games: 0", "IQ Level is: 0%");
  }
}
