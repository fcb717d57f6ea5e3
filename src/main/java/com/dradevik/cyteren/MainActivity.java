package com.dradevik.cyteren;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

//Extend Activity
public class MainActivity extends Activity {
  // Releases a sound's player once it has played; every screen's sounds use it.
  static final MediaPlayer.OnCompletionListener releasePlayer = new MediaPlayer.OnCompletionListener() {
    @Override
    public void onCompletion(MediaPlayer mp) {
      mp.release();
    }
  };

  //Override OnCreate Function
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_main);
  }

  //CLick Sound Effect Function
  public void clickButtonSound() {
    MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.click_sound);
    mPlayer.setOnCompletionListener(releasePlayer);
    mPlayer.start();
  }

  //Click Events Call on SignUpScreen
  public void onClickSignUp(View view) {
    clickButtonSound();
    Intent mainIntent = new Intent(this, SignUpScreen.class);
    startActivity(mainIntent);
  }

  //Click Events Call on LogInScreen
  public void onClickLogIn(View view) {
    clickButtonSound();
    Intent mainIntent = new Intent(this, LogInScreen.class);
    startActivity(mainIntent);
  }
}
