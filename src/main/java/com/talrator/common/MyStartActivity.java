/*
 * Launch activity that prepares shared settings, may start network fetches, then forwards to one
 * of three screens and closes itself. onCreate delegates to startApp. Any exception from that
 * chain is logged and passed to ExceptionHandler instead of crashing the launch, including a
 * ClassNotFoundException from a reflective class lookup.
 */
package com.talrator.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class MyStartActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			startApp();
		} catch (ClassNotFoundException e) {
			Log.e("MySDK Common Java","Could not load next Activity. " + e.getLocalizedMessage());
			ExceptionHandler.HandleException(MyStartActivity.class.getName(), "onCreate", e, true);
		}
		catch(Exception e){
			Log.e("MySDK Common Java","Mysterious Exception when loading next Activity. " + e.getLocalizedMessage());
			ExceptionHandler.HandleException(MyStartActivity.class.getName(), "onCreate", e, true);
		}
	}
	
	/**
	 * The Settings object is constructed before anything below reads Settings.Instance.
	 */
	protected void startApp() throws ClassNotFoundException{
		//Create settings
		new Settings(this);
		//Collect phone information
		MyPhoneInfo phoneInfo = new MyPhoneInfo();
		Log.i("MySDK Common Java","{\"device\" : " + phoneInfo.toJSON() + "}");
	
		//Get external settings if there is internet connection
		if (MyPhoneInfo.hasInternetConnection(this)) {
			//Check for new build and fetch settings
			StartUp startUp = new StartUp();
			startUp.getSettings(this);
			
			// Start IAP connection
			IAPGiftGetter giftGetter = new IAPGiftGetter();
			giftGetter.startDownloadingJSON();
		} else {
			// Offline, both network steps are skipped and the screen choice uses whatever Settings
			// already holds.
			Log.w("MySDK Common Java","No internet connection found.");
		}
		
		moveToNextActivity();
	}
	
	/**
	 * Picks exactly one target. An evaluation version always goes to EvaluateVersionActivity.
	 * Otherwise the operator's opening screen is used only when opening screens are enabled and
	 * the operator is not Operators.None. Every other case falls back to the opening screen of
	 * Operators.None.
	 */
	private void moveToNextActivity() throws ClassNotFoundException{
		
		Intent toCall = new Intent();
		
		// Evaluation version ongoing
		if (Settings.Instance.isEvaluationVersion()) {
			//Show timer telling if the version is under period
			toCall.setClass(this,Class.forName("com.talrator.common.EvaluateVersionActivity"));		
		}
		//Show Operator opening screen
		else if (Settings.Instance.showOpeningScreen() && ! Consts.Operators.None.equals(Settings.Instance.getOperator()))
		{
			Log.i("MySDK Common Java","Moving from MyStartActivity to " + Settings.Instance.getOperator().getOpeningScreen());
			
			Log.i("MySDK Common Java","Operators.None: " + Consts.Operators.None.toString() + " Current: " + Settings.Instance.getOperator().toString());
			Log.i("MySDK Common Java","Screens start up: " + Settings.Instance.showOpeningScreen());
			
			toCall.setClass(this, Class.forName(Settings.Instance.getOperator().getOpeningScreen()));
			
			
			
		}
		//No screens to move trough, move to MySplashScreen
		else{
			Log.i("MySDK Common Java","Moving from MyStartActivity to MySplashScreen");
			toCall.setClass(this,Class.forName(Consts.Operators.None.getOpeningScreen()));
		}
		Log.e("MYSDK","<MyStartActivity:moveToNextActivity> start "+toCall.getComponent());
		startActivity(toCall);
		// Finishing here drops this launcher from the back stack, and passing 0,0 to
		// overridePendingTransition suppresses the switch animation.
		this.finish();
		this.overridePendingTransition(0,0);
		Log.e("MYSDK","<MyStartActivity:moveToNextActivity> exit MyStartActivity");
	}
}
