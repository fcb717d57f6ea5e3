/*
 * Starts a new game for the stored player. onCreate reads the email that LogInScreen saved under
 * EmailAddress. A press handled by onClickPressToPlay plays the click sound and calls
 * sendDatasNewGame, whose background task posts that email to the new-game endpoint and parses the
 * reply. On status "1" the game id, opponent name and round are saved to default preferences and
 * WheelScreen replaces this screen; otherwise the server's or the exception's message is shown as
 * a toast.
 */
package com.dradevik.cyteren;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
public class PressToGoScreen extends Activity {
  //Declaration Variables
  ProgressBar progressBar;
  /**
   * Holds the running new-game task and is reset to null in onPostExecute; a press while a request
   * is running starts a second task.
   */
  AsyncTask<Void, Void, Void> mRegisterTask;
  /**
   * Empty when no email was stored, in which case the empty string is still posted.
   */
  String UserEmail;
  ArrayList<String> arrayListShowDataInList, arrayListNameopponent_info, arrayListEmailopponent_info,
      arrayListNameGameTurn, arrayListEmailGameTurn, arrayListGameID, arrayListgame_round;
  TextView runningGamesTXT;

  //Override the onCreate Function
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //Make Title Disable
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.press_togo_screen);
    //Preference Manager
    UserEmail = PreferenceManager.getDefaultSharedPreferences(this).getString("EmailAddress", "");
    //Find Progress Bar
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
  }

  //CLick Sound Effect Function
  public void clickButtonSound() {
    MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.click_sound);
    mPlayer.setOnCompletionListener(MainActivity.releasePlayer);
    mPlayer.start();
  }

  //Click Events Calling on Function
  public void onClickPressToPlay(View view){
    clickButtonSound();
    sendDatasNewGame();
  }

  //Function New Game Calling
  protected void sendDatasNewGame() {
    //Show Progress Bar
    progressBar.setVisibility(View.VISIBLE);
    // The task's fields are written in doInBackground and read in onPostExecute, which AsyncTask
    // runs on the main thread after the background work completes.
    mRegisterTask = new AsyncTask<Void, Void, Void>() {
      //Declaration Variables for AsyncTask
      String game_ID, player2Name, game_TurnID, SuccessUpdate, message, response;


      @Override
      protected Void doInBackground(Void... params) {
        //Get & Post Data
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("https://quiz-api.example/islamicIQ/iq/newgame");
        try {
          List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
          nameValuePairs.add(new BasicNameValuePair("email", UserEmail));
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
            // game_id is top-level, while the opponent's name and the round come from the nested
            // opponent_info and game_turn objects; a missing key throws JSONException, which is
            // handled below.
            game_ID = jsonObject.getString("game_id");
            JSONObject opponentInfoObject = jsonObject.getJSONObject("opponent_info");
            player2Name = opponentInfoObject.getString("name");
            JSONObject gameTurnObject = jsonObject.getJSONObject("game_turn");
            // This round value is the one later stored under the preference key game_TurnID.
            game_TurnID = gameTurnObject.getString("game_round");
          } else {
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
        mRegisterTask = null;
        //If SuccessUpdate equal 1
        if ("1".equals(SuccessUpdate)) {
          //Store Data in Preferences
          PreferenceManager.getDefaultSharedPreferences(PressToGoScreen.this).edit().putString("Player2Name", player2Name).commit();
          // These commits write synchronously, so the values are stored by the time WheelScreen
          // starts.
          PreferenceManager.getDefaultSharedPreferences(PressToGoScreen.this).edit().putString("game_ID", game_ID).commit();
          PreferenceManager.getDefaultSharedPreferences(PressToGoScreen.this).edit().putString("game_TurnID", game_TurnID).commit();
          //Move to WheelScreen
          Intent mainIntent = new Intent(PressToGoScreen.this, WheelScreen.class);
          startActivity(mainIntent);
          // finish drops this screen, so Back from WheelScreen does not return to it.
          finish();
        } else {
          // message holds either the server's message field or an exception's text.
          Toast.makeText(PressToGoScreen.this, message, Toast.LENGTH_LONG).show();
        }
        //Stop Progress Bar
        progressBar.setVisibility(View.GONE);
      }
    };
    //Execute AsyncTask
    mRegisterTask.execute(null, null, null);
  }
}
