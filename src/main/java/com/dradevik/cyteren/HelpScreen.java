package com.dradevik.cyteren;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

//Extend Activity
public class HelpScreen extends Activity {
  //Override OnCreate Function
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //Make Title Disable
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    //Layout Load: how the game is played
    setContentView(R.layout.help_screen);
  }
}
