/*
 * Checks the splash screen's timed hand-off and its offline dialog, the welcome screen's two
 * buttons and the help button on the wheel. Time is advanced with the main looper's idleFor, and
 * open asserts which activity was started next.
 */
package com.dradevik.cyteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launch, the welcome screen's buttons and the help screen. */
public class LaunchTest extends ScreenTest {

  @Test
  public void launchOnlineOpensTheWelcomeScreenAfterTwoSeconds() {
    SplashScreen splash = start(SplashScreen.class);
    // Nothing has started at 1900 ms, and 100 ms more, 2000 in all, opens the welcome screen, so
    // the hand-off fires after more than 1900 ms and by 2000 ms.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
    assertNull(shadowOf(splash).peekNextStartedActivity());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    open(splash, MainActivity.class);
    assertTrue(splash.isFinishing());
  }

  @Test
  public void launchLoggedInOpensPressToGo() {
    // With the stored Login flag set to "yes", the same delay leads to PressToGoScreen instead.
    prefs().edit().putString("Login", "yes").commit();
    SplashScreen splash = start(SplashScreen.class);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    open(splash, PressToGoScreen.class);
  }

  @Test
  public void launchOfflineShowsTheErrorDialogWhoseOkClosesTheApp() {
    // Removing the active network makes the device look offline before the splash screen is
    // created.
    shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    SplashScreen splash = start(SplashScreen.class);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals("No internet connection available.",
        ((TextView) dialog.findViewById(R.id.errorTv)).getText().toString());
    dialog.findViewById(R.id.btnok).performClick();
    assertTrue(splash.isFinishing());
    // After OK finishes the screen, three seconds pass, longer than the two-second hand-off, and
    // still no screen is started.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertNull(shadowOf(splash).peekNextStartedActivity());
  }

  @Test
  public void welcomeButtonsOpenSignUpAndLogIn() {
    MainActivity main = start(MainActivity.class);
    main.findViewById(R.id.signUpButton).performClick();
    open(main, SignUpScreen.class);
    // open consumes the intent it checks, so the log-in button's intent is the next one found.
    main.findViewById(R.id.logInButton).performClick();
    open(main, LogInScreen.class);
  }

  @Test
  public void helpButtonOpensTheHelpScreen() {
    WheelScreen wheel = start(WheelScreen.class);
    wheel.findViewById(R.id.help).performClick();
    HelpScreen help = open(wheel, HelpScreen.class);
    assertTrue(text(help, R.id.mainText).contains("Spin the wheel"));
  }
}
