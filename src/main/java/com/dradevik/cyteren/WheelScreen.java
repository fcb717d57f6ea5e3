/*
 * Spins a wheel image to a randomly chosen end angle, then shows the category tied to that angle
 * and fetches a question for it from a server. A click on the start button plays a sound, picks an
 * entry of wheelList into the shared endAngle field and starts a rotation whose listener is this
 * activity. onAnimationEnd matches endAngle to a colour, image, title and category id, then
 * GetQuestion posts that id in an AsyncTask. On success the question and options go to the default
 * shared preferences and QuestionScreen opens; otherwise the server or error message is toasted.
 * The remaining click handlers each play the sound and open another screen.
 */
package com.dradevik.cyteren;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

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

public class WheelScreen extends Activity implements Animation.AnimationListener
{
	RelativeLayout relative;
	/**
	 * Written by the start button listener and read in onAnimationEnd, so it must hold a wheelList
	 * value for a category to be chosen.
	 */
	int endAngle;
	/**
	 * Holds the running question request; onPostExecute clears it once the result has been
	 * handled.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	ProgressBar progressBar;
	/**
	 * Each value is both the final rotation in degrees and the key matched in onAnimationEnd, so a
	 * new entry needs a matching branch there or no category id is set.
	 */
	ArrayList <Integer> wheelList;
	ImageView rotateImage;
	ImageView flashImage;
	TextView flashCategoryName;
	RelativeLayout flashLayOut;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The window feature has to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wheelscreen);

		wheelList = new ArrayList<Integer>();
		wheelList.add(39939);
		wheelList.add(33239);
		wheelList.add(31239);
		wheelList.add(38239);
		wheelList.add(46610);
		wheelList.add(46680);
		wheelList.add(46840);
		
		progressBar=(ProgressBar) findViewById(R.id.progressBar);
		
		rotateImage = (ImageView) findViewById(R.id.rotateImage);
		relative = (RelativeLayout) findViewById(R.id.wheelLayout);
		Button startbutton=(Button) findViewById(R.id.startbutton);
		flashLayOut=(RelativeLayout) findViewById(R.id.flashLayOut);
		flashImage=(ImageView) findViewById(R.id.flashImage);
		flashCategoryName=(TextView) findViewById(R.id.flashCategoryName);
		startbutton.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v)
			{
				clickButtonSound();
				//generate random integer
				Random random=new Random();
			    // nextInt(size) gives 0 to 6 for the seven entries, each equally likely; for
			    // example index 2 gives 31239.
			    int index= random.nextInt(wheelList.size());
			    // pick one of the wheel's final rotation angles
				endAngle = wheelList.get(index);
				
				// Turns the image about its own centre.
				RotateAnimation rotateAnimation = new RotateAnimation(
						0, endAngle, Animation.RELATIVE_TO_SELF, // fromDegrees,toDegrees,pivotXType
						0.5f, Animation.RELATIVE_TO_SELF, 0.5f); // pivotXValue,pivotYType,pivotYValue
				rotateAnimation.setDuration(1000);
				rotateAnimation.setRepeatCount(0);
				// With a repeat count of 0 the animation plays once, so the reverse mode never
				// takes effect.
				rotateAnimation.setRepeatMode(Animation.REVERSE);
				// Keeps the wheel at its end angle after the animation instead of snapping back to
				// 0.
				rotateAnimation.setFillAfter(true);

				rotateImage.setAnimation(rotateAnimation);
				// The listener is set before start so that onAnimationEnd receives the finished
				// spin.
				rotateAnimation.setAnimationListener(WheelScreen.this);
				rotateAnimation.start();
				relative.invalidate();
			}
		});
	}
	
	public void clickButtonSound()
	{
		// A new player is created on every click; on completion it is handed to
		// MainActivity.releasePlayer.
		MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.click_sound);
        mPlayer.setOnCompletionListener(MainActivity.releasePlayer);
        mPlayer.start();
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		try {
            // Holds for 1000 ms after the wheel stops before the result panel is shown.
            Thread.sleep(1000);
        }
        catch(InterruptedException e) {
            e.printStackTrace();
        }
		
		// Stays empty if endAngle matches no branch, and that empty value is then posted as
		// cat_id.
		String valueOfWheel="";
		flashLayOut.setVisibility(View.VISIBLE);
		
		// The category ids do not follow list order: 39939 gives "1" with a yellow panel titled
		// Quran, while 33239, second in the list, gives "5".
		if(endAngle==39939)
		{
			flashLayOut.setBackgroundColor(Color.parseColor("#DBD40C"));
			flashImage.setBackgroundResource(R.drawable.quran);
			flashCategoryName.setText("Quran");
			valueOfWheel="1";
		}
		else if(endAngle==33239)
		{
			flashLayOut.setBackgroundColor(Color.parseColor("#DA1F26"));
			flashImage.setBackgroundResource(R.drawable.buring_globe);
			flashCategoryName.setText("Day of Judgment");
			valueOfWheel="5";
		}
		else if(endAngle==31239)
		{
			flashLayOut.setBackgroundColor(Color.parseColor("#ED7923"));
			flashImage.setBackgroundResource(R.drawable.zulefikar);
			flashCategoryName.setText("Sahaba");
			valueOfWheel="2";
		}
		else if(endAngle==38239)
		{
			flashLayOut.setBackgroundColor(Color.parseColor("#432772"));
			flashImage.setBackgroundResource(R.drawable.breed);
			flashCategoryName.setText("Ihsan (Moral Perfection)");
			valueOfWheel="4";
		}
		else if(endAngle==46610)
		{
			flashLayOut.setBackgroundColor(Color.parseColor("#038181"));
			flashImage.setBackgroundResource(R.drawable.namaz);
			flashCategoryName.setText("Fiqh");
			valueOfWheel="6";

		}
		else if(endAngle==46680)
		{
			flashLayOut.setBackgroundColor(Color.parseColor("#3565B0"));
			flashImage.setBackgroundResource(R.drawable.kaba);
			flashCategoryName.setText("Prophets");
			valueOfWheel="7";
		}
		else if(endAngle==46840)
		{
			flashLayOut.setBackgroundColor(Color.parseColor("#55B948"));
			flashImage.setBackgroundResource(R.drawable.gumbad_e_khizra);
			flashCategoryName.setText("Seerah");
			valueOfWheel="3";
		}
		// Starts the request once the panel shows the chosen category.
		GetQuestion(valueOfWheel);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation)
	{
		
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		
	}
	
	protected void GetQuestion(final String WheelValue)
	{
		// Stays visible until onPostExecute hides it, whatever the outcome.
		progressBar.setVisibility(View.VISIBLE);
		mRegisterTask = new AsyncTask<Void, Void, Void>()
		{
			// Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
			// background work completes.
			String SuccessUpdate,response,message,question;
			@Override
			protected Void doInBackground(Void... params)
			{	
				HttpClient httpclient = new DefaultHttpClient();
			    HttpPost httppost = new HttpPost("http://quizhost.example/islamicIQ/iq/getquestion");
			    
			    try {
			        // Only the cat_id pair is sent, taken from the category chosen on the wheel.
			        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			        nameValuePairs.add(new BasicNameValuePair("cat_id", WheelValue));
			
			        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			        HttpResponse httpResponse = httpclient.execute(httppost);
			        
			     // writing response to log
					response = EntityUtils.toString(httpResponse.getEntity());
					Log.i("httpResponse", response);
					
					JSONObject jsonObject = new JSONObject(response);
					
					// Only status "1" counts as success; any other value takes the server's
					// message for the toast.
					SuccessUpdate=jsonObject.getString("status");
					if(SuccessUpdate.equals("1"))
					{
						JSONArray jsonArrayquestion=jsonObject.getJSONArray("question");
						
						// Each question overwrites QuestionServer, so only the last question in
						// the array is kept.
						for(int i=0;i<jsonArrayquestion.length();i++)
						{
						    // Reuses jsonObject, replacing the top-level object whose status has
						    // already been read.
						    jsonObject = jsonArrayquestion.getJSONObject(i);
							
							PreferenceManager.getDefaultSharedPreferences(WheelScreen.this).edit().putString("QuestionServer", jsonObject.getString("question")).commit();
								
							JSONArray jsonAnswersOptions=jsonObject.getJSONArray("options");
							// Options are stored by position as AnswersArray0, AnswersOptions0 and
							// so on, pairing each text with its status.
							for(int j=0;j<jsonAnswersOptions.length();j++)
							{
								jsonObject = jsonAnswersOptions.getJSONObject(j);
								PreferenceManager.getDefaultSharedPreferences(WheelScreen.this).edit().putString("AnswersArray"+j, jsonObject.getString("option")).commit();
								PreferenceManager.getDefaultSharedPreferences(WheelScreen.this).edit().putString("AnswersOptions"+j, jsonObject.getString("option_status")).commit();
							}
						}
					}
					else
					{
						message=jsonObject.getString("message");
					}
			    } 
			    catch (ClientProtocolException e)
			    {
			    	// Each failure path stores the exception message for the toast and leaves
			    	// SuccessUpdate not equal to "1".
			    	Log.e("httpclient", "Error ClientProtocolException: " + e.getMessage());
			    	message = e.getMessage();
			    } 
			    catch (IOException e)
			    {
			    	Log.e("httpclient", "Error IOException: " + e.getMessage());
			    	message = e.getMessage();
			    } catch (JSONException e) {
					e.printStackTrace();
					message = e.getMessage();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(final Void result)
			{
				mRegisterTask = null;
				// "1".equals also covers SuccessUpdate being null when the request failed before
				// the status was read.
				if("1".equals(SuccessUpdate))
				{
					Intent mainIntent = new Intent(WheelScreen.this,QuestionScreen.class);
	    			startActivity(mainIntent);
	    			// Finishing removes the wheel from the back stack, so back from the question
	    			// screen does not return to it.
	    			WheelScreen.this.finish();
				}
				else
				{
					Toast.makeText(WheelScreen.this, message, Toast.LENGTH_LONG).show();
				}
				progressBar.setVisibility(View.GONE);
			}
		};
		// The task takes no parameters, so the three nulls are ignored.
		mRegisterTask.execute(null, null, null);
	}
	
	/**
	 * Like the three handlers below, this is public with a single View parameter, the signature an
	 * android:onClick handler needs.
	 */
	public void onClickUserProfile(View v)
	{
		clickButtonSound();
		Intent mainIntent = new Intent(this,UserProfileScreen.class);
		startActivity(mainIntent);
	}
	
	public void onClickHelp(View v)
	{
		clickButtonSound();
		Intent mainIntent = new Intent(this,HelpScreen.class);
		startActivity(mainIntent);
	}
	
	public void onClickQuestions(View v)
	{
		clickButtonSound();
		Intent mainIntent = new Intent(this,RunningGamesScreen.class);
		startActivity(mainIntent);
	}
	
	public void onClickAchievements(View v)
	{
		clickButtonSound();
		Intent mainIntent = new Intent(this,AchievementScreen.class);
		startActivity(mainIntent);
	}
}
