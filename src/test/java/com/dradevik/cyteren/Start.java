/*
 * Runs the app's launch once under Robolectric and prints where it went, either from main through
 * JUnitCore or as an ordinary test. launch finds the launcher activity through the package manager
 * instead of naming it, and gives it three seconds of main-looper time. It then either sets up the
 * activity the launcher started or prints the text of a showing error dialog.
 */
package com.dradevik.cyteren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's start here, with Robolectric as its host: launches the activity that the manifest names
 * as MAIN/LAUNCHER, lets it run, and prints which screen it opened.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

  public static void main(String[] args) {
    // Runs only this class's tests, prints each failure's stack trace and exits with 0 on success
    // and 1 otherwise.
    Result result = new JUnitCore().run(Start.class);
    result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void launch() throws Exception {
    // As in ScreenTest, every sound source gets media info, so players created during the launch
    // can be prepared under Robolectric.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    Context app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Activity launcher = Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    System.out.println("Launched " + launcher.getClass().getSimpleName());
    // Three seconds cover the splash screen's two-second hand-off that LaunchTest measures.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    Intent next = shadowOf(launcher).getNextStartedActivity();
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (next != null) {
      Activity opened = Robolectric.buildActivity(
          Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
      System.out.println("It opened " + opened.getClass().getSimpleName());
    } else if (dialog != null && dialog.isShowing()) {
      System.out.println("It shows: " + ((TextView) dialog.findViewById(R.id.errorTv)).getText());
    }
  }
}
