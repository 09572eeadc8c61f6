// Stand-in for the Unity engine (not part of this project).
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player: keeps the current activity and logs the messages that
 * the Java side sends to the game's objects.
 */
public class UnityPlayer {
	public static Activity currentActivity;

	/**
	 * Only logs; Unity would invoke method on gameObject.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + "(\"" + message + "\")");
	}
}
