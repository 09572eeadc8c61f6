package com.talrator.common;

/**
 * The SDK's logging front: each call goes to android.util.Log with the same tag and message.
 */
public class Log {

	/**
	 * Same tag and message as android.util.Log.i; nothing is filtered here.
	 */
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
