/*
 * Posts the device description to the settings URL on an AsyncTask. Only a 200 answer that parses
 * to non-null SettingsData is stored in Settings.Instance, which then reports isJsonRead true.
 * Settings.Instance must exist before getSettings runs.
 */
package com.talrator.common;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the settings from the server in the background and hands them to Settings.
 */
public class StartUp {

	public void getSettings(Activity activity) {
		// Produces {"device" : {...}}; this body goes in as parameters[0] and the URL as
		// parameters[1].
		String json = "{\"device\" : " + new MyPhoneInfo().toJSON() + "}";
		new SettingsGetter().execute(json, Settings.Instance.getSettingsUrl());
	}

	/** On any failure the settings stay as they were. */
	static class SettingsGetter extends AsyncTask<String, Void, Void> {
		protected Void doInBackground(String... parameters) {
			try {
				Log.i("MySDK Common Java", "Ask for settings: " + parameters[1]);
				HttpResponse result = HttpCaller.makeRequest(parameters[1], parameters[0]);
				String body = EntityUtils.toString(result.getEntity(), "UTF-8");
				int status = result.getStatusLine().getStatusCode();
				if (status != 200) {
					throw new IOException("Server answered " + status);
				}
				Log.i("MySDK Common Java", "Settings JSON received from server: " + body);
				SettingsData data = new Gson().fromJson(body, SettingsData.class);
				// Gson yields null for an empty body; without this check setSettingsData would
				// replace the stored settings with null.
				if (data == null) {
					throw new IOException("Empty settings");
				}
				Settings.Instance.setSettingsData(data);
			} catch (Exception e) {
				Log.e("MySDK Common Java", "FAILURE receiving settings JSON!");
				ExceptionHandler.HandleException(SettingsGetter.class.getName(), "doInBackground", e, true);
			}
			return null;
		}
	}
}
