/*
 * Shows the logged-in player's answer and game totals. onCreate reads the email stored under
 * EmailAddress in default preferences, binds the seven text views and calls getUserStats. Its
 * background task posts that email to the stats endpoint and parses the JSON reply. The parsed
 * numbers stay in the task's fields until onPostExecute, on the main thread, copies them into the
 * views and hides the progress bar.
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

//Extend Activity
public class AchievementScreen extends Activity {

  //Declaration Variables
  TextView correctAnswers, wrongAnswers, winGames, loseGames, totalQuestion, totalGames, iqLevel;
  /**
   * Holds the running stats task; onPostExecute sets it back to null when the task finishes.
   */
  AsyncTask<Void, Void, Void> mRegisterTask;
  /**
   * EmailAddress is set in onCreate from the preference that LogInScreen writes after a successful
   * login. It is an empty string if none was stored, and it is sent as the only form field.
   */
  String UserName, EmailAddress;
  ProgressBar progressBar;

  //Override
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //Make Title Disable
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    //Layout Load
    setContentView(R.layout.achievements_screen);
    //Preference Manager
    EmailAddress = PreferenceManager.getDefaultSharedPreferences(this)
        .getString("EmailAddress", "");
    //FindViewId all data
    correctAnswers = (TextView) findViewById(R.id.correctAnswers);
    wrongAnswers = (TextView) findViewById(R.id.wrongAnswers);
    winGames = (TextView) findViewById(R.id.winGames);
    loseGames = (TextView) findViewById(R.id.loseGames);
    totalQuestion = (TextView) findViewById(R.id.totalQuestion);
    totalGames = (TextView) findViewById(R.id.totalGames);
    iqLevel = (TextView) findViewById(R.id.iqLevel);
    //Find Progress Bar
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    //Call Function
    getUserStats();
  }

  //Function UserStats
  protected void getUserStats() {
    //Show Progress Bar
    progressBar.setVisibility(View.VISIBLE);

    // The task is built on the main thread on each call, as AsyncTask requires, and an AsyncTask
    // can be executed only once.
    mRegisterTask = new AsyncTask<Void, Void, Void>() {
      //Declaration Variables for AsyncTask
      String iQLevelString, SuccessUpdate, response;
      // The counts default to 0 and are assigned only when the reply's status is "1"; each one
      // comes from the user_stats object.
      int correctAnswerCount, wrongAnswerCount, totalGamesCount, totalQuestionsCount,
          loseGamesCount, winGamesCount;

      @Override
      protected Void doInBackground(Void... params) {
        //Get Data and Post Server
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("https://quiz-api.example/islamicIQ/iq/user_stats");
        // Any network or JSON exception is logged and swallowed, so the task still completes and
        // onPostExecute runs with whatever fields were set.
        try {
          List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
          nameValuePairs.add(new BasicNameValuePair("email", EmailAddress));
          httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
          //Make HttpResponse
          HttpResponse httpResponse = httpclient.execute(httppost);
          //Get Response
          response = EntityUtils.toString(httpResponse.getEntity());
          Log.i("httpResponse", response);
          //Object by HttpResponse
          JSONObject jsonObject = new JSONObject(response);
          //Get String SuccessUpdate
          SuccessUpdate = jsonObject.getString("status");
          //Check SuccessUpdate equal 1
          if (SuccessUpdate.equals("1")) {

            JSONObject object = jsonObject.getJSONObject("user_stats");
            iQLevelString = object.getString("correct_questions_percentage");
            correctAnswerCount = object.getInt("correct_questions");
            wrongAnswerCount = object.getInt("wrong_questions");
            totalGamesCount = object.getInt("total_games");
            totalQuestionsCount = object.getInt("total_questions");
            loseGamesCount = object.getInt("losing_games");
            winGamesCount = object.getInt("winning_games");
          }
        } catch (ClientProtocolException e) {
          Log.e("httpclient", "Error ClientProtocolException: " + e.getMessage());
        } catch (IOException e) {
          Log.e("httpclient", "Error IOException: " + e.getMessage());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // Returns null because the results reach onPostExecute through the task's fields.
        return null;
      }

      @Override
      protected void onPostExecute(Void result) {
        // Runs on the main thread after doInBackground. The constant-first equals is null-safe, so
        // if a request failed before status was read, the views keep their layout text.
        mRegisterTask = null;
        //If SuccessUpdate equal 1
        if ("1".equals(SuccessUpdate)) {
          //Set Text All views
          correctAnswers.setText("Correct Answers: " + correctAnswerCount);
          wrongAnswers.setText("Wrong Answers: " + wrongAnswerCount);
          winGames.setText("Win Games: " + winGamesCount);
          loseGames.setText("Lose Games: " + loseGamesCount);
          totalQuestion.setText("Total Question: " + totalQuestionsCount);
          totalGames.setText("Total Games: " + totalGamesCount);
          // The percentage string is shown as received with a percent sign appended, so a value of
          // 75 reads as "IQ Level is: 75%".
          iqLevel.setText("IQ Level is: " + iQLevelString + "%");
        }
        //Stop Progress Bar
        progressBar.setVisibility(View.GONE);
      }
    };
    //Execute AsyncTask
    mRegisterTask.execute(null, null, null);
  }
}
