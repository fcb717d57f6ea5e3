/*
 * Shows the stored player's name and email and fetches their stats from the server. onCreate reads
 * both values from default shared preferences, fills the two text views and calls getUserStats.
 * That method's AsyncTask posts the email in the background and, on a "1" status, keeps the
 * correct-answer percentage. onPostExecute writes the percentage into userIQLevel on the UI
 * thread.
 */
package com.dradevik.cyteren;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class UserProfileScreen extends Activity {
	AsyncTask<Void, Void, Void> mRegisterTask;
	ProgressBar progressBar;
	String EmailAddress;
	String UserName;
	TextView userIQLevel;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.myprofile_screen);
        
        // Both keys are written by SignUpScreen after a successful sign-up. The empty-string
        // default means a missing value shows as blank and is posted as an empty email.
        EmailAddress = PreferenceManager.getDefaultSharedPreferences(UserProfileScreen.this).getString("EmailAddress", "");
        UserName = PreferenceManager.getDefaultSharedPreferences(UserProfileScreen.this).getString("Player1Name", "");
        
        TextView userName = (TextView) findViewById(R.id.userName);
        userName.setText(UserName);
        TextView userEmail = (TextView) findViewById(R.id.userEmail);
        userEmail.setText(EmailAddress);
        
        userIQLevel = (TextView) findViewById(R.id.userIQLevel);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        
        getUserStats();
    }
	

    protected void getUserStats() {
    	
		// The spinner stays visible until onPostExecute hides it, whatever the request's outcome.
		progressBar.setVisibility(View.VISIBLE);
		mRegisterTask = new AsyncTask<Void, Void, Void>() {
			// Set in doInBackground only when the status is "1", and read in onPostExecute under
			// the same condition.
			String iQLevelString;
			String SuccessUpdate;
			String response;

			@Override
			protected Void doInBackground(Void... params) {

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("http://quiz.example/app/iq/user_stats");

				try {

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("email",EmailAddress));

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					// Execute HTTP Post Request
					HttpResponse httpResponse = httpclient.execute(httppost);
					
					response = EntityUtils.toString(httpResponse.getEntity());
					Log.i("httpResponse", response);
					JSONObject jsonObject = new JSONObject(response);
					SuccessUpdate = jsonObject.getString("status");
					
					 // Only a status of "1" has a "user_stats" object to read. Other statuses
					 // leave iQLevelString null.
					 if (SuccessUpdate.equals("1")) {
						 JSONObject statsObject = jsonObject.getJSONObject("user_stats");
						 iQLevelString = statsObject.getString("correct_questions_percentage");
					 }

				} 
				catch (ClientProtocolException e)
				{
					// Errors here are only logged, with no message kept. On any failure the IQ
					// text view keeps whatever the layout gave it.
					Log.e("httpclient","Error ClientProtocolException: " + e.getMessage());
				}
				catch (IOException e) {
					Log.e("httpclient","Error IOException: " + e.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mRegisterTask = null;
				// The literal comes first so a null status from a failed request skips the update.
				if ("1".equals(SuccessUpdate)) {
				// A percentage of "75" shows as "Your Islamic IQ Level is 75%". The server's
				// string is used as is, with no number parsing.
				userIQLevel.setText("Your Islamic IQ Level is "+iQLevelString+"%");
				 }
				progressBar.setVisibility(View.GONE);
			}

		};
		mRegisterTask.execute(null, null, null);
	}
}
