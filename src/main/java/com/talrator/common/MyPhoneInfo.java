package com.talrator.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.gson.JsonObject;

/**
 * The device's description sent to the server, and its network state.
 */
public class MyPhoneInfo {
	/**
	 * Read from android.os.Build when the object is made.
	 */
	private final String manufacturer = Build.MANUFACTURER;
	private final String model = Build.MODEL;
	private final String android_version = Build.VERSION.RELEASE;
	private final int sdk = Build.VERSION.SDK_INT;

	public String toJSON() {
		JsonObject json = new JsonObject();
		json.addProperty("manufacturer", manufacturer);
		json.addProperty("model", model);
		json.addProperty("android_version", android_version);
		// sdk goes as a JSON number, the other fields as strings.
		json.addProperty("sdk", sdk);
		return json.toString();
	}

	/** True when the active network is connected. */
	public static boolean hasInternetConnection(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** True when the active network is a connected Wi-Fi. */
	public static boolean hasFastInternetConnection(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Mobile data counts as connected but not as fast.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network, which both checks above turn into false.
		return cm.getActiveNetworkInfo();
	}
}
