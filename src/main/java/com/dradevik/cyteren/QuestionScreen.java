/*
 * Shows one quiz question with four answer buttons, taking the question, the answer labels, their
 * "true"/"false" flags, the game and player values and both player names from default shared
 * preferences. A 20-second countdown updates a timer bar and plays a tick sound. Clicking a button
 * or running out of time colors the buttons, disables all four and stores "1" or "0" in
 * answerTrueOrFalse. GiveAnswer then posts that result in a background task. On a server status of
 * "1" it opens the wheel screen after a right answer and the press-to-go screen otherwise. Any
 * other outcome shows a toast and also opens the press-to-go screen.
 */
package com.dradevik.cyteren;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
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

public class QuestionScreen extends Activity {

	/**
	 * Buttons are index-aligned with the four option flags below: answerN shows the label stored
	 * under AnswersArrayN and is judged by AnswersOptionsN.
	 */
	Button answer0, answer1, answer2, answer3;
	/**
	 * Kept as fields because the click listeners and the timer's onFinish read them after onCreate
	 * returns.
	 */
	String AnswersArray0Option, AnswersArray1Option, AnswersArray2Option,
			AnswersArray3Option;
	ProgressBar timerBar, progressBar;
	/**
	 * Assigned in startTimer and cancelled by every click handler and by onDestroy.
	 */
	CountDownTimer timerTick;
	TextView progressTXT;
	/**
	 * Either "1" (right) or "0" (wrong or timed out); it must be set before GiveAnswer, whose
	 * background task sends it and whose onPostExecute picks the next screen from it.
	 */
	String answerTrueOrFalse;
	/**
	 * GameRound comes from the "game_TurnID" preference and is posted as "round".
	 */
	String GameID, EmailAddress, GameRound;
	AsyncTask<Void, Void, Void> mRegisterTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.question_screen);

		// Every value defaults to "", so a missing key gives empty text rather than null, and the
		// equals calls on the option flags never see null.
		String Question = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("QuestionServer", "");

		String AnswersArray0 = PreferenceManager.getDefaultSharedPreferences(
				this).getString("AnswersArray0", "");

		String AnswersArray1 = PreferenceManager.getDefaultSharedPreferences(
				this).getString("AnswersArray1", "");

		String AnswersArray2 = PreferenceManager.getDefaultSharedPreferences(
				this).getString("AnswersArray2", "");

		String AnswersArray3 = PreferenceManager.getDefaultSharedPreferences(
				this).getString("AnswersArray3", "");

		AnswersArray0Option = PreferenceManager.getDefaultSharedPreferences(
				this).getString("AnswersOptions0", "");
		AnswersArray1Option = PreferenceManager.getDefaultSharedPreferences(
				this).getString("AnswersOptions1", "");
		AnswersArray2Option = PreferenceManager.getDefaultSharedPreferences(
				this).getString("AnswersOptions2", "");
		AnswersArray3Option = PreferenceManager.getDefaultSharedPreferences(
				this).getString("AnswersOptions3", "");

		GameID = PreferenceManager.getDefaultSharedPreferences(this).getString(
				"game_ID", "");
		EmailAddress = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("EmailAddress", "");
		GameRound = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("game_TurnID", "");

		String Player1Name = PreferenceManager.getDefaultSharedPreferences(
				this).getString("Player1Name", "");

		String Player2Name = PreferenceManager.getDefaultSharedPreferences(
				this).getString("Player2Name", "");

		TextView player1Name = (TextView) findViewById(R.id.player1Name);
		TextView player2Name = (TextView) findViewById(R.id.player2Name);
		TextView questionTXT = (TextView) findViewById(R.id.questionTXT);
		answer0 = (Button) findViewById(R.id.answer0);
		answer1 = (Button) findViewById(R.id.answer1);
		answer2 = (Button) findViewById(R.id.answer2);
		answer3 = (Button) findViewById(R.id.answer3);
		timerBar = (ProgressBar) findViewById(R.id.timerBar);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		timerBar.setIndeterminate(false);
		// A maximum of 20 matches the 20-second countdown, so the bar's progress is simply the
		// whole seconds left.
		timerBar.setMax(20);
		progressTXT = (TextView) findViewById(R.id.progressTXT);

		// Player Name, Question and Answers
		player1Name.setText(Player1Name);
		player2Name.setText(Player2Name);
		questionTXT.setText(Question);
		answer0.setText(AnswersArray0);
		answer1.setText(AnswersArray1);
		answer2.setText(AnswersArray2);
		answer3.setText(AnswersArray3);

		// The countdown starts as soon as the question is shown; timerTick is assigned here,
		// before any click handler can cancel it.
		startTimer();

		// Set Listeners on all 4 Options

		answer0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickButtonSound();
				// Only the exact string "false" counts as wrong, so an empty or other flag makes
				// this click count as right; when wrong, the first other option flagged "true" is
				// shown green, checked in the order 1, 2, 3.
				if (AnswersArray0Option.equals("false")) {
					answerTrueOrFalse = "0";
					answer0.setBackgroundColor(Color.RED);
					wrongAnswerAnimation();
					if (AnswersArray1Option.equals("true")) {
						answer1.setBackgroundColor(Color.GREEN);
					} else if (AnswersArray2Option.equals("true")) {
						answer2.setBackgroundColor(Color.GREEN);
					} else if (AnswersArray3Option.equals("true")) {
						answer3.setBackgroundColor(Color.GREEN);
					}

				} else {
					answerTrueOrFalse = "1";
					answer0.setBackgroundColor(Color.GREEN);
					// Play Right Answer Animation Here
					rightAnswerAnimation();

				}
				// Disabling all buttons and cancelling the timer keeps one result per question;
				// without the cancel, onFinish would later send a second result of "0".
				answer0.setEnabled(false);
				answer1.setEnabled(false);
				answer2.setEnabled(false);
				answer3.setEnabled(false);
				timerTick.cancel();
				GiveAnswer();
			}

		});

		answer1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickButtonSound();
				// Same logic as answer0's handler, with the true option searched among 0, 2, 3.
				if (AnswersArray1Option.equals("false")) {
					answerTrueOrFalse = "0";
					answer1.setBackgroundColor(Color.RED);
					wrongAnswerAnimation();
					if (AnswersArray0Option.equals("true")) {
						answer0.setBackgroundColor(Color.GREEN);
					} else if (AnswersArray2Option.equals("true")) {
						answer2.setBackgroundColor(Color.GREEN);
					} else if (AnswersArray3Option.equals("true")) {
						answer3.setBackgroundColor(Color.GREEN);
					}

				} else {
					answerTrueOrFalse = "1";
					answer1.setBackgroundColor(Color.GREEN);
					// Play Right Answer Animation Here
					rightAnswerAnimation();

				}
				answer0.setEnabled(false);
				answer1.setEnabled(false);
				answer2.setEnabled(false);
				answer3.setEnabled(false);
				timerTick.cancel();
				GiveAnswer();
			}

		});

		answer2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickButtonSound();
				// Same logic, searching for the true option in the order 1, 0, 3.
				if (AnswersArray2Option.equals("false")) {
					answerTrueOrFalse = "0";
					answer2.setBackgroundColor(Color.RED);
					wrongAnswerAnimation();
					if (AnswersArray1Option.equals("true")) {
						answer1.setBackgroundColor(Color.GREEN);
					} else if (AnswersArray0Option.equals("true")) {
						answer0.setBackgroundColor(Color.GREEN);
					} else if (AnswersArray3Option.equals("true")) {
						answer3.setBackgroundColor(Color.GREEN);
					}

				} else {
					answerTrueOrFalse = "1";
					answer2.setBackgroundColor(Color.GREEN);
					// Play Right Answer Animation Here
					rightAnswerAnimation();

				}
				answer0.setEnabled(false);
				answer1.setEnabled(false);
				answer2.setEnabled(false);
				answer3.setEnabled(false);
				timerTick.cancel();
				GiveAnswer();
			}

		});

		answer3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickButtonSound();
				// Same logic, searching for the true option in the order 1, 2, 0.
				if (AnswersArray3Option.equals("false")) {
					answerTrueOrFalse = "0";
					answer3.setBackgroundColor(Color.RED);
					wrongAnswerAnimation();
					if (AnswersArray1Option.equals("true")) {
						answer1.setBackgroundColor(Color.GREEN);
					} else if (AnswersArray2Option.equals("true")) {
						answer2.setBackgroundColor(Color.GREEN);
					} else if (AnswersArray0Option.equals("true")) {
						answer0.setBackgroundColor(Color.GREEN);
					}

				} else {
					answerTrueOrFalse = "1";
					answer3.setBackgroundColor(Color.GREEN);
					// Play Right Answer Animation Here
					rightAnswerAnimation();

				}
				answer0.setEnabled(false);
				answer1.setEnabled(false);
				answer2.setEnabled(false);
				answer3.setEnabled(false);
				timerTick.cancel();
				GiveAnswer();
			}

		});

	}

	// Sends whether the question was answered right or wrong
	protected void GiveAnswer() {
		// The spinner stays visible until onPostExecute hides it.
		progressBar.setVisibility(View.VISIBLE);
		mRegisterTask = new AsyncTask<Void, Void, Void>() {

			// Written in doInBackground and read in onPostExecute, which runs after it returns;
			// SuccessUpdate stays null whenever the request or parsing fails.
			String SuccessUpdate;
			String response;
			String message, question;

			@Override
			protected Void doInBackground(Void... params) {

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						"http://game-server.example/iq/UpdateGameStatus");

				try {
					// Add your data
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							5);
					nameValuePairs.add(new BasicNameValuePair("game_id", GameID));
					nameValuePairs.add(new BasicNameValuePair("email",
							EmailAddress));
					nameValuePairs.add(new BasicNameValuePair("status",
							answerTrueOrFalse));
					nameValuePairs.add(new BasicNameValuePair("round",
							GameRound));

					// Sent as a form-encoded body with game_id, email, status and round.
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse httpResponse = httpclient.execute(httppost);
					response = EntityUtils.toString(httpResponse.getEntity());
					Log.i("httpResponse", response);

					// The reply must be a JSON object with a "status" key; "message" is read only
					// when status is not "1", to explain the failure.
					JSONObject jsonObject = new JSONObject(response);
					SuccessUpdate = jsonObject.getString("status");
					if (!SuccessUpdate.equals("1")) {
						message = jsonObject.getString("message");
					}

				} catch (ClientProtocolException e) {
					Log.e("httpclient", "Error ClientProtocolException: "
							+ e.getMessage());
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
			protected void onPostExecute(final Void result) {

				mRegisterTask = null;

				// Written as "1".equals(...) because SuccessUpdate is null after any failure.
				if ("1".equals(SuccessUpdate)) {

					try {
						// Holds for two seconds before leaving, while the red and green buttons
						// are still on screen.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// A right answer goes on to the wheel screen; a wrong answer or timeout goes
					// to the press-to-go screen.
					if (answerTrueOrFalse.equals("1")) {
						Intent mainIntent = new Intent(QuestionScreen.this,
								WheelScreen.class);
						startActivity(mainIntent);
						finish();
					} else {
						Intent mainIntent = new Intent(QuestionScreen.this,
								PressToGoScreen.class);
						startActivity(mainIntent);
						finish();
					}

				} else {
					// The answer was not recorded: say why and leave the question.
					Toast.makeText(QuestionScreen.this, message, Toast.LENGTH_LONG).show();
					startActivity(new Intent(QuestionScreen.this, PressToGoScreen.class));
					finish();
				}
				progressBar.setVisibility(View.GONE);
			}
		};
		mRegisterTask.execute(null, null, null);
	}

	public void startTimer() {

		// Runs 20000 ms with a tick about every 1000 ms; seconds come from integer division, so
		// e.g. 5400 ms left gives 5.
		timerTick = new CountDownTimer(20000, 1000) {
			public void onTick(long millisUntilFinished) {

				int timer = (int) (millisUntilFinished / 1000);

				// Only the tick that reaches 5 seconds plays the alarm instead of the tick sound;
				// every other tick plays the tick.
				if (timer == 5) {
					alarmSound();
				} else {
					startSound();
				}
				timerBar.setProgress(timer);
				progressTXT.setText(timer + " s");
			}

			// Running out of time counts as a wrong answer: the true option is shown green,
			// checked in the order 0, 1, 2, 3.
			public void onFinish() {
				timerBar.setProgress(0);
				progressTXT.setText("0 s");
				// Play Wwrong Answer Animation Here
				wrongAnswerAnimation();
				if (AnswersArray0Option.equals("true")) {
					answer0.setBackgroundColor(Color.GREEN);
				} else if (AnswersArray1Option.equals("true")) {
					answer1.setBackgroundColor(Color.GREEN);
				} else if (AnswersArray2Option.equals("true")) {
					answer2.setBackgroundColor(Color.GREEN);
				} else if (AnswersArray3Option.equals("true")) {
					answer3.setBackgroundColor(Color.GREEN);
				}
				answer0.setEnabled(false);
				answer1.setEnabled(false);
				answer2.setEnabled(false);
				answer3.setEnabled(false);
				// Set before GiveAnswer because its background task posts this value.
				answerTrueOrFalse = "0";
				GiveAnswer();
			}
		};
		timerTick.start();

	}

	@Override
	protected void onDestroy() {
		// A question that was left is not answered when its time runs out.
		timerTick.cancel();
		super.onDestroy();
	}

	// Sound alerts

	public void startSound() {

		// Each call creates a new player, so each second of the countdown makes another one; each
		// gets MainActivity.releasePlayer as its completion listener.
		MediaPlayer mPlayer = MediaPlayer
				.create(QuestionScreen.this, R.raw.timetick);
		mPlayer.setOnCompletionListener(MainActivity.releasePlayer);
		mPlayer.start();

	}

	public void alarmSound() {

		MediaPlayer mPlayer = MediaPlayer.create(QuestionScreen.this,
				R.raw.alarm_sound);
		mPlayer.setOnCompletionListener(MainActivity.releasePlayer);
		mPlayer.start();
	}

	public void clickButtonSound() {

		MediaPlayer mPlayer = MediaPlayer.create(QuestionScreen.this,
				R.raw.click_sound);
		mPlayer.setOnCompletionListener(MainActivity.releasePlayer);
		mPlayer.start();
	}

	// Animations if question is right or wrong

	public void wrongAnswerAnimation() {
		// Shows the wrong-answer result as a toast built from a custom layout rather than text.
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.cust_toast_layout_false,
				(ViewGroup) findViewById(R.id.relativeLayout2));
		Toast toast = new Toast(this);
		toast.setView(layout);
		toast.show();
	}

	public void rightAnswerAnimation() {
		// Counterpart of wrongAnswerAnimation, using the right-answer layout and relativeLayout1.
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.cust_toast_layout_corr,
				(ViewGroup) findViewById(R.id.relativeLayout1));
		Toast toast = new Toast(this);
		toast.setView(layout);
		toast.show();
	}
}
