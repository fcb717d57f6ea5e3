/*
 * Logs a user in by email and password. A button click plays a sound and passes the two field
 * values to sendDatas, which validates them on the main thread and then posts them to the
 * authentication endpoint in a background task. On a status of "1", onPostExecute saves the login
 * flag, email and player name to default preferences and replaces this screen with
 * PressToGoScreen. Otherwise it saves a "no" login flag and shows the server's or the exception's
 * message.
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

//Extend Activity
public class LogInScreen extends Activity {

  //Declaration the AsyncTask
  AsyncTask<Void, Void, Void> mRegisterTask;
  /**
   * Made visible while the login request runs and hidden again in onPostExecute whatever the
   * outcome.
   */
  ProgressBar progressBar;

  //Override the Activity
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //Make Title Disable
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    //Layout Load
    setContentView(R.layout.login_screen);
    //Find View ID
    final EditText emailAddress = (EditText) findViewById(R.id.emailAddress);
    final EditText password = (EditText) findViewById(R.id.password);
    Button logInButton = (Button) findViewById(R.id.logInButton);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    //Setup Click Events of Button
    logInButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {//Click Sound Effect Calling
        // The field text is read at click time, so each press sends what is typed at that moment.
        clickButtonSound();
        //Call Function
        sendDatas(emailAddress.getText().toString(), password.getText().toString());
      }
    });
  }

  //CLick Sound Effect Function
  public void clickButtonSound() {
    // A new player is created for each click and released by the shared completion listener in
    // MainActivity once the sound ends, so rapid clicks overlap rather than restart one sound.
    MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.click_sound);
    mPlayer.setOnCompletionListener(MainActivity.releasePlayer);
    mPlayer.start();
  }

  //Create Function on valid email Address
  public static boolean isEmailValid(String email) {

    boolean isValid = false;
    // The local part allows letters, digits, underscores, dots and hyphens. After the @ there must
    // be at least one label followed by a dot, then two or more letters, matched
    // case-insensitively. So a host with no dot, or one ending in a digit or a single letter, is
    // rejected.
    String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
    Matcher matcher = pattern.matcher(email);
    if (matcher.matches()) {
      isValid = true;
    }
    return isValid;
  }

  //sendDatas function called with emailAddress and password
  protected void sendDatas(final String Email, final String Pass) {

    // Checks run in order: empty email, malformed email, then empty password, each showing a toast
    // and sending nothing; only input that passes all three starts a request.
    if (!TextUtils.isEmpty(Email)) {
      if (!isEmailValid(Email)) {
        Toast.makeText(this, "Please enter valid email", Toast.LENGTH_LONG).show();
      } else if (TextUtils.isEmpty(Pass)) {
        Toast.makeText(this, "Please enter valid password", Toast.LENGTH_LONG).show();
      } else {
        // Show a progress spinner, and kick off a background task to
        // perform the user login attempt.
        progressBar.setVisibility(View.VISIBLE);
        mRegisterTask = new AsyncTask<Void, Void, Void>() {
          //Declaration Variables for AsyncTask
          String message, response, SuccessUpdate, player1Name;

          @Override
          protected Void doInBackground(Void... params) {
            //Get & post Data in Server
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("https://quiz-api.example/islamicIQ/iq/authentication");

            try {
              // Both values go in one URL-encoded form body.
              List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
              nameValuePairs.add(new BasicNameValuePair("email", Email));
              nameValuePairs.add(new BasicNameValuePair("password", Pass));
              httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
              //Make HttpResponse
              HttpResponse httpResponse = httpclient.execute(httppost);
              //Get Response
              response = EntityUtils.toString(httpResponse.getEntity());
              Log.i("httpResponse", response);
              //Get ID and other Data
              JSONObject jsonObject = new JSONObject(response);
              //Get Success Update by String
              SuccessUpdate = jsonObject.getString("status");
              //If Success
              if (SuccessUpdate.equals("1")) {
                player1Name = jsonObject.getString("name");
              } else {
                // On any status other than "1", the server's message field becomes the toast text;
                // in the catches below, the exception message takes its place.
                message = jsonObject.getString("message");
              }
            } catch (ClientProtocolException e) {
              Log.e("httpclient", "Error ClientProtocolException: " + e.getMessage());
              message = e.getMessage();
            } catch (IOException e) {
              Log.e("httpclient", "Error IOException: " + e.getMessage());
              message = e.getMessage();
            } catch (JSONException e) {
              e.printStackTrace();
              message = e.getMessage();
            }
            return null;
          }

          @Override
          protected void onPostExecute(Void result) {
            // Clears the task field. Then, on status "1", commit writes each value synchronously,
            // so EmailAddress is already stored when PressToGoScreen starts and reads it.
            mRegisterTask = null;
            //If Success Update
            if ("1".equals(SuccessUpdate)) {
              //Store Data all Data
              PreferenceManager.getDefaultSharedPreferences(LogInScreen.this).edit()
                  .putString("Login", "yes").commit();
              PreferenceManager.getDefaultSharedPreferences(LogInScreen.this).edit()
                  .putString("EmailAddress", Email).commit();
              PreferenceManager.getDefaultSharedPreferences(LogInScreen.this).edit()
                  .putString("Player1Name", player1Name).commit();
              //Screen Move on Another Activity
              Intent mainIntent = new Intent(LogInScreen.this, PressToGoScreen.class);
              startActivity(mainIntent);
              // finish removes the login screen, so Back from PressToGoScreen does not return to
              // it.
              finish();
            } else {
              PreferenceManager.getDefaultSharedPreferences(LogInScreen.this).edit()
                  .putString("Login", "no").commit();
              Toast.makeText(LogInScreen.this, message, Toast.LENGTH_LONG).show();
            }
            //Stop Progress Bar
            progressBar.setVisibility(View.GONE);
          }
        };
        //Execute Async Task Function
        mRegisterTask.execute(null, null, null);
      }
    } else {
      // An empty email lands here rather than in the inner checks, with the same toast as a
      // malformed one.
      Toast.makeText(this, "Please enter valid email", Toast.LENGTH_LONG).show();
    }
  }
}
