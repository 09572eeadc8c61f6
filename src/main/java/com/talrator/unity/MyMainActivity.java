/*
 * Unity player activity that relays its Android lifecycle callbacks to the static MyBilling
 * handlers. Each override logs under one tag, runs the superclass step first, then forwards the
 * activity itself, or for onNewIntent the new intent, to the matching MyBilling method.
 */
package com.talrator.unity;

import android.content.Intent;
import android.os.Bundle;

import com.talrator.billing.MyBilling;
import com.talrator.common.Log;
import com.unity3d.player.UnityPlayerNativeActivity;

public class MyMainActivity extends UnityPlayerNativeActivity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.i("MySDK Unity Java", "MyMainActivity OnCreate()");
		super.onCreate(savedInstanceState);

		MyBilling.onCreate(this);
	}

	protected void onDestroy()
	{
		Log.i("MySDK Unity Java", "MyMainActivity OnDestroy()");
		super.onDestroy();

		// Billing teardown runs after the Unity player's own destroy step, the same order as every
		// other hook here.
		MyBilling.onDestroy(this);
	}

	protected void onNewIntent(Intent intent)
	{
		Log.i("MySDK Unity Java", "MyMainActivity onNewIntent()");
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent() calls return it rather than the launch
		// intent.
		setIntent(intent);

		MyBilling.onNewIntent(intent);
	}

	protected void onPause()
	{
		Log.i("MySDK Unity Java", "MyMainActivity onPause()");
		super.onPause();

		MyBilling.onPause(this);
	}

	protected void onRestart()
	{
		Log.i("MySDK Unity Java", "MyMainActivity onRestart()");
		super.onRestart();

		MyBilling.onRestart(this);
	}

	protected void onResume()
	{
		Log.i("MySDK Unity Java", "MyMainActivity onResume()");
		super.onResume();

		MyBilling.onResume(this);
	}

	protected void onStart()
	{
		Log.i("MySDK Unity Java", "MyMainActivity onStart()");
		super.onStart();

		MyBilling.onStart(this);
	}

	protected void onStop()
	{
		Log.i("MySDK Unity Java", "MyMainActivity onStop()");
		super.onStop();

		MyBilling.onStop(this);
	}

	
}
