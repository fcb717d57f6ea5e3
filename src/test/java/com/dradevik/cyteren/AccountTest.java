/*
 * Drives the sign-up and log-in screens by filling their text fields and clicking their buttons,
 * then checks the stored preferences, the screen opened next or the latest toast. The helpers
 * fill, signUpForm and logInForm each build a fresh screen, so every call starts from an empty
 * form. Tests that expect a server reply call awaitReply before open, so the reply has been
 * handled before the next screen is looked for. Players made with signUp from ScreenTest get the
 * password "pw" and an address from email.
 */
package com.dradevik.cyteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Signing up and logging in through the stand-in quiz server. */
public class AccountTest extends ScreenTest {

  /**
   * Takes view ids and texts in alternating order, so the array needs an even length and each id
   * must name an EditText; an odd count fails on the missing text with an index error.
   */
  static void fill(Activity screen, Object... idsAndTexts) {
    for (int i = 0; i < idsAndTexts.length; i += 2) {
      ((EditText) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
    }
  }

  static SignUpScreen signUpForm(String name, String email) {
    SignUpScreen screen = start(SignUpScreen.class);
    // Age, gender and nationality get fixed values, so only the name and the email vary between
    // tests.
    fill(screen, R.id.fullName, name, R.id.ageTXT, "24", R.id.gender, "female", R.id.nationality, "Pakistani",
        R.id.emailAddress, email, R.id.password, "secret");
    screen.findViewById(R.id.signUpButton).performClick();
    return screen;
  }

  static LogInScreen logInForm(String email, String password) {
    LogInScreen screen = start(LogInScreen.class);
    fill(screen, R.id.emailAddress, email, R.id.password, password);
    screen.findViewById(R.id.logInButton).performClick();
    return screen;
  }

  @Test
  public void signUpStoresThePlayerAndOpensPressToGo() throws Exception {
    SignUpScreen screen = signUpForm("Amina", "amina@quiz.test");
    awaitReply(screen);
    open(screen, PressToGoScreen.class);
    assertEquals("yes", prefs().getString("Login", ""));
    assertEquals("amina@quiz.test", prefs().getString("EmailAddress", ""));
    assertEquals("Amina", prefs().getString("Player1Name", ""));
  }

  @Test
  public void logInStoresTheServersNameAndOpensPressToGo() throws Exception {
    // Bilal is signed up directly with password "pw". The form carries only an email and a
    // password, so the name checked later must come from the log-in reply.
    signUp("Bilal");
    LogInScreen screen = logInForm(email("Bilal"), "pw");
    awaitReply(screen);
    open(screen, PressToGoScreen.class);
    assertEquals("yes", prefs().getString("Login", ""));
    assertEquals(email("Bilal"), prefs().getString("EmailAddress", ""));
    assertEquals("Bilal", prefs().getString("Player1Name", ""));
  }

  @Test
  public void formsAreCheckedOnTheScreenWithNoRequest() {
    // Each case uses a new screen, so a null mRegisterTask on it shows that this screen never
    // started a request. The toast text is compared exactly, spelling included.
    SignUpScreen noName = signUpForm("", "amina@quiz.test");
    assertEquals("Plese enter name", ShadowToast.getTextOfLatestToast());
    assertNull(noName.mRegisterTask);
    SignUpScreen badEmail = signUpForm("Amina", "amina@quiz");
    assertEquals("Please enter valid email", ShadowToast.getTextOfLatestToast());
    assertNull(badEmail.mRegisterTask);
    LogInScreen noPassword = logInForm("amina@quiz.test", "");
    assertEquals("Please enter valid password", ShadowToast.getTextOfLatestToast());
    assertNull(noPassword.mRegisterTask);
  }

  @Test
  public void refusalsToastTheServersMessage() throws Exception {
    signUp("Amina");
    // Signing up again with the address that signUp just used runs into the duplicate-email
    // refusal.
    SignUpScreen taken = signUpForm("Amina", email("Amina"));
    awaitReply(taken);
    assertEquals("This email is already registered.", ShadowToast.getTextOfLatestToast());
    assertEquals("no", prefs().getString("Login", ""));
    LogInScreen wrongPassword = logInForm(email("Amina"), "wrong");
    awaitReply(wrongPassword);
    assertEquals("Wrong email or password.", ShadowToast.getTextOfLatestToast());
    assertEquals("no", prefs().getString("Login", ""));
  }
}
