// Stand-in for Unity's player activity (not part of this project).
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for Unity's player activity: becomes UnityPlayer.currentActivity and shows a plain view
 * where the game would render.
 */
public class UnityPlayerNativeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
		TextView view = new TextView(this);
		view.setGravity(Gravity.CENTER);
		view.setText("Unity player");
		setContentView(view);
	}
}
