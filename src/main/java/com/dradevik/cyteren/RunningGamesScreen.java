/*
 * Lists the signed-in player's running games and lets them resume one when it is their turn.
 * onCreate reads the stored email, wires the list's click handler and calls sendDatasRunningGames.
 * That method's background task posts the email to the server and fills seven parallel lists from
 * the JSON reply. onPostExecute then binds the display list to the ListView on the UI thread. A
 * click uses the row position to index the same lists and saves the chosen game to shared
 * preferences before opening WheelScreen.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunningGamesScreen extends Activity {
	AsyncTask<Void, Void, Void> mRegisterTask;
	ProgressBar progressBar;
	ListView runningGamesList;
	
	/**
	 * Parallel lists, rebuilt on each successful fetch, where entry i of every list describes the
	 * game shown in list row i.
	 */
	ArrayList<String> arrayListGameID;
	ArrayList<String> arrayListgame_round;
	ArrayList<String> arrayListNameGameTurn;
	ArrayList<String> arrayListEmailGameTurn;
	ArrayList<String> arrayListEmailopponent_info;
	ArrayList<String> arrayListNameopponent_info;
	ArrayList<String> arrayListShowDataInList;
	
	String UserEmail;
	  
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.runninggames_screen);
        
        // The default is an empty string when no email is stored, so the equals checks below never
        // get null. SignUpScreen stores this key after a successful sign-up.
        UserEmail = PreferenceManager.getDefaultSharedPreferences(RunningGamesScreen.this).getString("EmailAddress", "");
        
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        
        runningGamesList = (ListView) findViewById(R.id.runningGamesList);
        runningGamesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	clickButtonSound();
            	
            	// Only the player whose email matches the game's current turn may open it. A row
            	// whose turn email equals UserEmail passes; any other row only shows the toast.
            	if(UserEmail.equals(arrayListEmailGameTurn.get(position))){
            		// Stores this row's opponent name, game id and round. Each value is committed
            		// synchronously, so all three are written before WheelScreen starts.
            		PreferenceManager.getDefaultSharedPreferences(RunningGamesScreen.this).edit().putString("Player2Name", arrayListNameopponent_info.get(position)).commit();
            		PreferenceManager.getDefaultSharedPreferences(RunningGamesScreen.this).edit().putString("game_ID", arrayListGameID.get(position)).commit();
            		PreferenceManager.getDefaultSharedPreferences(RunningGamesScreen.this).edit().putString("game_TurnID", arrayListgame_round.get(position)).commit();
            		
            		Intent mainIntent = new Intent(RunningGamesScreen.this,WheelScreen.class);
            		startActivity(mainIntent);
            		// finish drops this screen from the back stack, so Back from WheelScreen does
            		// not come back to this list.
            		finish();
            	}else{
            		Toast.makeText(RunningGamesScreen.this, "This is not your turn.", Toast.LENGTH_LONG).show();
            	}
            	
            }
        });
        
        // Fetching starts on every onCreate, so any recreation of the activity, such as a
        // rotation, fetches the list again.
        sendDatasRunningGames();
    }

	
    protected void sendDatasRunningGames() {
    	
		// The spinner stays visible until onPostExecute hides it, whatever the outcome of the
		// request.
		progressBar.setVisibility(View.VISIBLE);
		mRegisterTask = new AsyncTask<Void, Void, Void>() {
			// These are set by doInBackground and read by onPostExecute, which AsyncTask runs on
			// the UI thread after the background work returns.
			String message;
			String SuccessUpdate;
			String response;

			@Override
			protected Void doInBackground(Void... params) {

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("http://quiz.example/app/iq/RunningGames");

				try {

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							2);
					nameValuePairs.add(new BasicNameValuePair("email",UserEmail));

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					// Execute HTTP Post Request
					HttpResponse httpResponse = httpclient.execute(httppost);

					response = EntityUtils.toString(httpResponse.getEntity());
					JSONObject jsonObject = new JSONObject(response);
					SuccessUpdate = jsonObject.getString("status");
					
					// A status of "1" marks success and carries a "list" array. Any other status
					// carries a "message" string instead.
					if (SuccessUpdate.equals("1")) {
						// New lists replace the old ones, so each successful fetch starts from
						// empty lists rather than appending to earlier results.
						arrayListGameID = new ArrayList<String>();
						 arrayListgame_round = new ArrayList<String>();
						 arrayListNameGameTurn = new ArrayList<String>();
						 arrayListEmailGameTurn = new ArrayList<String>();
						 arrayListEmailopponent_info = new ArrayList<String>();
						 arrayListNameopponent_info = new ArrayList<String>();
						 arrayListShowDataInList =  new ArrayList<String>();
						 
						 JSONArray listArray = jsonObject.getJSONArray("list");
						 // For each game object, the loop appends one entry to each of the seven
						 // lists in the same order. This keeps row positions aligned across all of
						 // them.
						 for (int i = 0; i < listArray.length(); i++) {
							JSONObject gameObject = listArray.getJSONObject(i);
							arrayListGameID.add(gameObject.getString("game_id"));

							JSONObject jsonObjectgame_turn = gameObject.getJSONObject("game_turn");
							JSONObject jsonObjectgame_turnplayer_info = jsonObjectgame_turn.getJSONObject("player_info");
							JSONObject jsonObjectopponent_info = gameObject.getJSONObject("opponent_info");
							
							arrayListgame_round.add(jsonObjectgame_turn.getString("game_round"));
							arrayListNameGameTurn.add(jsonObjectgame_turnplayer_info.getString("name"));
							arrayListEmailGameTurn.add(jsonObjectgame_turnplayer_info.getString("email"));
							arrayListEmailopponent_info.add(jsonObjectopponent_info.getString("email"));
							arrayListNameopponent_info.add(jsonObjectopponent_info.getString("name"));
							// For a game in round 3 whose turn email equals UserEmail, the row
							// reads "  your turn" then "  Round 3". Otherwise the turn player's
							// name replaces "your turn".
							if(UserEmail.equals(jsonObjectgame_turnplayer_info.getString("email"))){
								arrayListShowDataInList.add("  your turn"+ "\r\n" + "  Round "+jsonObjectgame_turn.getString("game_round"));
							}else{
								arrayListShowDataInList.add("  "+jsonObjectgame_turnplayer_info.getString("name") + "\r\n" + "  Round "+jsonObjectgame_turn.getString("game_round"));
							}
						 
						 }
					 } else {
						 message = jsonObject.getString("message");
					 }

				} 
				catch (ClientProtocolException e)
				{
					Log.e("httpclient","Error ClientProtocolException: " + e.getMessage());
					// SuccessUpdate is never set on this path, so onPostExecute takes its else
					// branch and toasts this exception text.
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
				
				// The literal comes first so that a null SuccessUpdate, left when the request
				// failed before the status was read, goes to the else branch.
				if ("1".equals(SuccessUpdate)) {
					runningGamesList.setVisibility(View.VISIBLE);
					// simple_list_item_1 shows each string in one TextView, so the \r\n inside
					// each entry makes every row two lines tall.
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(RunningGamesScreen.this,
	                        android.R.layout.simple_list_item_1, android.R.id.text1, arrayListShowDataInList);
					runningGamesList.setAdapter(adapter);
					
				 } else {
					 runningGamesList.setVisibility(View.GONE);
					 Toast.makeText(RunningGamesScreen.this, message, Toast.LENGTH_LONG).show();
				 }
				progressBar.setVisibility(View.GONE);
			}

		};
		mRegisterTask.execute(null, null, null);
	}
    
    /**
     * A fresh MediaPlayer is created for each click and given MainActivity's shared completion
     * listener, so rapid clicks each get their own player.
     */
    public void clickButtonSound()
    {
    	// Plays the click sound.
    	MediaPlayer mPlayer = MediaPlayer.create(RunningGamesScreen.this,	R.raw.click_sound);
        mPlayer.setOnCompletionListener(MainActivity.releasePlayer);
        mPlayer.start();
        
    }
	
}
