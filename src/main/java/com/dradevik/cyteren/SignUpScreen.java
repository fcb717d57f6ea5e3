/*
 * Registers a new player. The sign-up button passes the six form fields to sendDatas, which checks
 * them in a fixed order and, if all pass, posts them with fixed token and type values from a
 * background AsyncTask. The reply's status decides the outcome on the UI thread. On "1", the login
 * flag, email and name go into default shared preferences, which SplashScreen, RunningGamesScreen
 * and UserProfileScreen read, and PressToGoScreen opens. Otherwise the login flag is set to "no"
 * and the server or exception message is shown.
 */
package com.dradevik.cyteren;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpScreen extends Activity {
	/**
	 * Holds the request in flight and is set back to null when it completes.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	ProgressBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.signup_screen);

		final EditText fullName = (EditText) findViewById(R.id.fullName);
		final EditText emailAddress = (EditText) findViewById(R.id.emailAddress);
		final EditText password = (EditText) findViewById(R.id.password);
		final EditText ageTXT = (EditText) findViewById(R.id.ageTXT);
		final EditText gender = (EditText) findViewById(R.id.gender);
		final EditText nationality = (EditText) findViewById(R.id.nationality);
		Button signUpButton = (Button) findViewById(R.id.signUpButton);
		
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		signUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				clickButtonSound();
				
				// Field text is passed untrimmed, so a field holding only spaces is not empty to
				// TextUtils.isEmpty.
				sendDatas(fullName.getText().toString(),
						emailAddress.getText().toString(),
						password.getText().toString(), 
						ageTXT.getText().toString(), 
						gender.getText().toString(), 
						nationality.getText().toString());
			}
		});

	}
	
    public void clickButtonSound()
    {
    	// Plays the click sound.
    	MediaPlayer mPlayer = MediaPlayer.create(SignUpScreen.this,	R.raw.click_sound);
        mPlayer.setOnCompletionListener(MainActivity.releasePlayer);
        mPlayer.start();
        
    }

	public static boolean isEmailValid(String email) {
		boolean isValid = false;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	protected void sendDatas(final String Name, final String Email, final String Pass, final String age, final String gender, final String nationality) {
		// The first failing check shows its toast and nothing is sent. An empty email and a
		// malformed one get the same message.
		if (TextUtils.isEmpty(Name)) {
			Toast.makeText(SignUpScreen.this, "Plese enter name", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(age)) {
			Toast.makeText(SignUpScreen.this, "Plese enter age", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(gender)) {
			Toast.makeText(SignUpScreen.this, "Plese enter gender", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(nationality)) {
			Toast.makeText(SignUpScreen.this, "Plese enter nationality", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(Email)) {
			Toast.makeText(SignUpScreen.this, "Please enter valid email", Toast.LENGTH_LONG).show();
		} else if (!isEmailValid(Email)) {
			Toast.makeText(SignUpScreen.this, "Please enter valid email", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(Pass)) {
			Toast.makeText(SignUpScreen.this, "Please enter valid password", Toast.LENGTH_LONG).show();
		} else {
			
			// The spinner stays visible until onPostExecute hides it, on success or failure.
			progressBar.setVisibility(View.VISIBLE);
			mRegisterTask = new AsyncTask<Void, Void, Void>() {
				String message;
				String SuccessUpdate;
				String response;

				@Override
				protected Void doInBackground(Void... params) {

					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost("https://quiz.example/app/iq/signup");

					try {

						// Eight pairs are added. The initial capacity of 6 only sizes the list,
						// which grows as needed.
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
						nameValuePairs.add(new BasicNameValuePair("token", "<API_TOKEN>"));
						nameValuePairs.add(new BasicNameValuePair("name", Name));
						nameValuePairs.add(new BasicNameValuePair("email",Email));
						nameValuePairs.add(new BasicNameValuePair("password", Pass));
						nameValuePairs.add(new BasicNameValuePair("age", age));
						nameValuePairs.add(new BasicNameValuePair("gender", gender));
						nameValuePairs.add(new BasicNameValuePair("nationality", nationality));
						nameValuePairs.add(new BasicNameValuePair("type", "2"));

						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

						// Execute HTTP Post Request
						HttpResponse httpResponse = httpclient.execute(httppost);
						
						response = EntityUtils.toString(httpResponse.getEntity());
						Log.i("httpResponse", response);
						JSONObject jsonObject = new JSONObject(response);
						SuccessUpdate = jsonObject.getString("status");
						
						 // Only a status other than "1" has a message to read. If that key is
						 // missing, a JSONException is thrown and its text becomes the message
						 // instead.
						 if (!SuccessUpdate.equals("1")) {
							 message = jsonObject.getString("message");
						 }

					} 
					catch (ClientProtocolException e)
					{
						Log.e("httpclient","Error ClientProtocolException: " + e.getMessage());
						message = e.getMessage();
					}
					catch (IOException e) {
						Log.e("httpclient","Error IOException: " + e.getMessage());
						message = e.getMessage();
					} catch (JSONException e) {
						e.printStackTrace();
						message = e.getMessage();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					mRegisterTask = null;
					
					// The literal comes first, so a null status from a failed request counts as
					// failure.
					if ("1".equals(SuccessUpdate)) {
						
						 // A "yes" here makes SplashScreen go straight to PressToGoScreen on the
						 // next start.
						 PreferenceManager.getDefaultSharedPreferences(SignUpScreen.this).edit().putString("Login", "yes").commit();
						 PreferenceManager.getDefaultSharedPreferences(SignUpScreen.this).edit().putString("EmailAddress", Email).commit();
						 PreferenceManager.getDefaultSharedPreferences(SignUpScreen.this).edit().putString("Player1Name", Name).commit();
						 
						 Intent mainIntent = new Intent(SignUpScreen.this,PressToGoScreen.class);
						 startActivity(mainIntent);
						 
						 // Finishing removes the sign-up form from the back stack after a
						 // successful registration.
						 finish();
					
					 } else {
						 // Setting "no" overwrites any earlier "yes", so a failed sign-up sends
						 // SplashScreen to MainActivity on the next start.
						 PreferenceManager.getDefaultSharedPreferences(SignUpScreen.this).edit().putString("Login", "no").commit();
						 Toast.makeText(SignUpScreen.this, message, Toast.LENGTH_LONG).show();
					 }
					progressBar.setVisibility(View.GONE);
				}

			};
			mRegisterTask.execute(null, null, null);
		}
	}
}
