package com.talrator.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrator.analytics.AnalyticsSystem;
import com.talrator.analytics.RewardSystem;

public class MySplashScreen extends Activity {

	/**
	 * Static, so it is shared by every splash instance; it guards against starting the next
	 * activity twice from the delayed task.
	 */
	private static boolean isNextStarted=false;
	final Handler mHandler = new Handler();
	private Intent mPassedIntent=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("MYSDK","============================================");
		Log.e("MYSDK","<MySplashScreen:onCreate>");
		// Reset on each create, so a re-created splash can launch the next activity again.
		isNextStarted = false;
		
		//Intent used to launch the next activity
		mPassedIntent = new Intent();
		
		//Create a image view and set the graphics on it
		ImageView myImage = new ImageView(this);
		String orientationName = "portrait";
		// Picks "my_splash_landscape" or "my_splash_portrait" from drawables. getIdentifier
		// returns 0 if that drawable is missing.
		if(isLandscape())
			orientationName = "landscape";
		// Create the name based on the orientation used in drawables
		String drawableName = "my_splash_" + orientationName;
		//Get resource ID of the drawable
		int resID = getResources().getIdentifier(drawableName,"drawable", getPackageName());
		
		// Set image resource
		myImage.setImageResource(resID);
		//Create layout parameters
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		//Add alignment parameters
		lParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		//Set parameters
		myImage.setLayoutParams(lParams);
		//Create a layout for image and fill screen
		RelativeLayout myLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT );
        myLayout.setLayoutParams(lp);
		myLayout.setBackgroundColor(Color.BLACK);
		myLayout.addView(myImage);
		//Initialize layout
		setContentView(myLayout);
		
		AnalyticsSystem aSys = new AnalyticsSystem(this);
		aSys.saveStartEvent();
		Log.e("MYSDK","Start Analytics");
		// The reward system is set up here, before the delayed task runs, so it exists by the time
		// the next activity starts.
		Settings.Instance.setRewardSystem(new RewardSystem(this));
		
		//== create runnable
		Runnable nextActivityRunnable = new Runnable() {
			
			@Override
			public void run() {
				Log.e("MYSDK","<MySplashScreen:Run>Splash Screen time is over. Moving to next activity.");
				//Save JSON String data to file, is it were read from server.
				try{	if(Settings.Instance.isJsonRead()){
							Log.e("MYSDK","JSON data is received and in use. Going to save settings to phone.");
							// Saved only when settings JSON came from the server; otherwise the
							// values on the phone stay as they are.
							Settings.Instance.saveToPhone(MySplashScreen.this);
						}
				
						//Determine how to move to next activity
						//If channel has splash screen
						Class<?> channelSplash=null;
						try {
							// The channel splash is found by reflection on a fixed class name, so
							// it takes priority whenever that class is packaged.
							channelSplash = Class.forName("com.talrator.channels.ChannelSplash");
							Log.e("MYSDK","Channel has a splash screen, moving to channel splash screen Activity.");
							mPassedIntent.setClass(MySplashScreen.this, channelSplash);
							
						} catch (ClassNotFoundException e) {
							//If channel doesn't have splash, move straight to main activity.
							Log.e("MYSDK","No Channel Splash found, check Login screen");
							Log.e("MYSDK","Moving to Activity set in AndroidManifest.xml meta-data 'com_talrator_game_activity':" + Settings.Instance.getGameActivityName());
							// Class.forName can throw here too; that case is caught by the outer
							// handler below, not by this catch.
							mPassedIntent.setClass(MySplashScreen.this, Class.forName(Settings.Instance.getGameActivityName()));
						} 
						
						Log.e("MYSDK","Determine if already started");
						// Only the first task to reach this point starts the next activity.
						if(!isNextStarted){
							isNextStarted = true;
							Log.e("MYSDK","Before start activity");
							 
							try
							{
								 startActivity(mPassedIntent);
							}
							catch( Exception e)
							{
								// A failed launch is only logged, and the splash still finishes
								// below.
								Log.e("MySDK Common Java","Game Activity Launch error.");
								e.printStackTrace();
							}
					}
				}catch(Exception ex){
					Log.e("MySDK Common Java", "Problems launching Game Activity.");
					ExceptionHandler.HandleException(MySplashScreen.class.getName(),"onCreate", ex, true);
				}
				Log.e("MYSDK","launch game activity");
				// Cleared after the launch attempt, so a later splash instance is not blocked.
				isNextStarted = false;
				
				//Hide current activity and show next
				MySplashScreen.this.finish();
				// Passing 0,0 turns off the transition animation, so the next screen replaces the
				// splash without a visible switch.
				MySplashScreen.this.overridePendingTransition(0,0);
			
			}
		};
		// Waits 2000 ms, so the splash stays on screen about 2 seconds before moving on.
		mHandler.postDelayed(nextActivityRunnable, 2000);
		//== runnable ready.
		Log.e("MYSDK","MySplash: exit Create()");
		Log.e("MYSDK","============================================");
		
	}
	
	@Override
	protected void onDestroy() {
		// A splash left before its two seconds are over does not move on to the next activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** Determines if device is in portrait mode or landscape mode.
	 * @return true if device is on landscape.*/
	private boolean isLandscape() {
		boolean isLandscape = false;
		//Return value for the requested orientation
		int appOrientation = getRequestedOrientation();

		// Only the four landscape request modes count; sensor, unspecified and all other modes are
		// treated as portrait.
		if (appOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || // 0x00000000
				appOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || // 0x00000008
				appOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || // 0x00000006
				appOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) { // 0x0000000b
			isLandscape = true;
		} else {
			isLandscape = false;
		}
		return isLandscape;

	}

}
