/*
 * Entry screen that routes by the stored login flag after a two-second delay, or shows an error
 * dialog when CheckNetWork reports no connection. A "Login" value of "yes", as SignUpScreen
 * stores, leads to PressToGoScreen. Any other value, including the empty default, leads to
 * MainActivity.
 */
package com.dradevik.cyteren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyteren.network.CheckNetWork;

public class SplashScreen extends Activity implements View.OnClickListener {

	/**
	 * Delay in milliseconds before routing, here 2 seconds.
	 */
	private static final int SPLASH_DISPLAY_TIME = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash_screen);
		
		 // Read once before the delay and declared final so the delayed Runnable can capture it.
		 final String isLogin = PreferenceManager.getDefaultSharedPreferences( SplashScreen.this ).getString("Login", "");
		 
		 if(CheckNetWork.getInstance(SplashScreen.this).isOnline()){
			  new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						
						if(isLogin.equals("yes")){
							Intent mainIntent = new Intent(SplashScreen.this,PressToGoScreen.class);
							startActivity(mainIntent);
							finish();
							
						}else{
							Intent mainIntent = new Intent(SplashScreen.this,MainActivity.class);
							startActivity(mainIntent);
							finish();
						}
						
						// Apply the transition
						overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
					}
				}, SPLASH_DISPLAY_TIME);
		  }else{
			  errorCustomDialog("No internet connection available.");
		  }
	}

	
	protected void errorCustomDialog(String error_Text) {
		Dialog dialog = new Dialog(SplashScreen.this,android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Because the dialog is cancelable, Back dismisses it without reaching onClick and leaves
		// the splash screen open.
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.error_dialog);
		TextView errorText = (TextView) dialog.findViewById(R.id.errorTv);
		errorText.setText(error_Text);
		Button btnOk = (Button) dialog.findViewById(R.id.btnok);
		btnOk.setOnClickListener(this);

		dialog.show();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the dialog's OK button is handled. Pressing it closes the splash screen without
		// routing anywhere.
		case R.id.btnok:
			finish();
		}
	}
	
}
