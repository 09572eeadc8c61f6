package com.talrator.common;

/**
 * Reports exceptions caught in the SDK as errors under the "MySDK Common Java" tag.
 */
public class ExceptionHandler {

	/**
	 * Logs className.methodName with the exception's message, and its stack trace when printStack
	 * is true.
	 */
	public static void HandleException(String className, String methodName, Exception ex, boolean printStack) {
		// getMessage() may be null and then shows as "null".
		Log.e("MySDK Common Java", "Exception in " + className + "." + methodName + ": " + ex.getMessage());
		if (printStack) {
			Log.e("MySDK Common Java", android.util.Log.getStackTraceString(ex));
		}
	}
}
