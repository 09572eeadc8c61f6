// Stand-in for the carriers' opening screen (not part of this project).
package com.carrier.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.talrator.common.MySplashScreen;
import com.talrator.common.Settings;

/**
 * Stand-in for the carriers' opening screen: shows the operator's name for 2 seconds, then goes on
 * to MySplashScreen.
 */
public class CarrierOpeningScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText(Settings.Instance.getOperator().name());
		setContentView(text);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(CarrierOpeningScreen.this, MySplashScreen.class));
				finish();
			}
		}, 2000);
	}
}
