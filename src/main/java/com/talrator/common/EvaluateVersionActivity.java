package com.talrator.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shown while the game is an evaluation version. Once the evaluation has expired it stays here;
 * else it moves on to the default opening screen after 2 seconds.
 */
public class EvaluateVersionActivity extends Activity {
	final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		setContentView(text);

		// Settings.Instance must exist here; with no server settings the evaluation never counts
		// as expired.
		if (Settings.Instance.isEvaluationExpired()) {
			Log.w("MySDK Common Java", "Evaluation period has expired.");
			text.setText("The evaluation period has expired.");
			// Stays on this screen; nothing leads on from it.
			return;
		}
		text.setText("Evaluation version: the evaluation period is running.");
		// Posted to the main thread; after 2000 ms it opens the splash screen used for no carrier.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					startActivity(new Intent(EvaluateVersionActivity.this, Class.forName(Consts.Operators.None.getOpeningScreen())));
				} catch (ClassNotFoundException ex) {
					ExceptionHandler.HandleException(EvaluateVersionActivity.class.getName(), "onCreate", ex, true);
				}
				// Finishes whether or not the next screen was found and started.
				finish();
			}
		}, 2000);
	}
}
