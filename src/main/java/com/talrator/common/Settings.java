package com.talrator.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrator.analytics.RewardSystem;
import com.talrator.billing.IAPGiftData;
import com.talrator.channels.AbstractChannel;

import java.util.HashMap;

/**
 * The SDK's central object: the settings received from the server or stored on the phone, the
 * manifest's meta-data and the state shared between the SDK's parts. The constructor sets
 * Instance.
 */
public class Settings {
	/**
	 * Set by the latest constructor; other classes read it with no null check, so build Settings
	 * first.
	 */
	public static Settings Instance;

	private static final String PREFS_NAME = "com_talrator_settings";
	private static final String PREFS_KEY = "settings_json";

	private final Context context;
	private SettingsData settingsData;
	private boolean jsonRead = false;
	private HashMap<String, IAPGiftData> iapGiftDatas = new HashMap<String, IAPGiftData>();
	private RewardSystem rewardSystem;
	private Activity gameMainActivity;
	private AbstractChannel channelSdk;

	/** Loads the settings that saveToPhone stored, if any. */
	public Settings(Context context) {
		// The application context outlives activities, so holding it keeps no activity alive.
		this.context = context.getApplicationContext();
		// Null until saveToPhone has run once; settingsData then stays null.
		String json = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY, null);
		if (json != null) {
			// A stored value that is not valid JSON makes Gson throw here.
			settingsData = new Gson().fromJson(json, SettingsData.class);
		}
		Instance = this;
	}

	/** Takes the settings received from the server; isJsonRead() is then true. */
	public void setSettingsData(SettingsData settingsData) {
		this.settingsData = settingsData;
		// Loading from the phone in the constructor leaves jsonRead false; only this sets it.
		jsonRead = true;
	}

	public SettingsData getSettingsData() {
		return settingsData;
	}

	/** True once settings were received from the server in this run. */
	public boolean isJsonRead() {
		return jsonRead;
	}

	public void saveToPhone(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		// A null settingsData is written as "null", which Gson reads back as null.
		editor.putString(PREFS_KEY, new Gson().toJson(settingsData));
		editor.apply();
		Log.i("MySDK Common Java", "Settings saved to phone.");
	}

	/** The server's part of the settings, null when there are none. */
	private SettingsData.Settings server() {
		return settingsData != null ? settingsData.getSettings() : null;
	}

	public SettingsData.Crosspromotion getCrosspromo() {
		return server() != null ? server().getCrosspromotion() : null;
	}

	public boolean isUpdateAvailable() {
		return server() != null && server().isNew_version_available();
	}

	/** The evaluation runs until the server's settings say the game is activated. */
	public boolean isEvaluationVersion() {
		// With no settings, stored or received, the game counts as an evaluation version.
		return server() == null || !server().isIs_activated();
	}

	public boolean isEvaluationExpired() {
		// Without settings the evaluation is never expired.
		return server() != null && server().isEvaluation_expired();
	}

	public boolean showOpeningScreen() {
		// Off unless the manifest's meta-data sets it to true.
		return metaData().getBoolean("com_talrator_show_opening_screen", false);
	}

	/** The carrier of the SIM card, from its mobile country and network code. */
	public Consts.Operators getOperator() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = tm.getSimOperator();
		if (simOperator == null) {
			return Consts.Operators.None;
		}
		switch (simOperator) {
			// Each code is mobile country code 460 and a network code; any code not listed gives
			// None.
			case "46000": case "46002": case "46004": case "46007": case "46008":
				return Consts.Operators.ChinaMobile;
			case "46001": case "46006": case "46009":
				return Consts.Operators.ChinaUnicom;
			case "46003": case "46005": case "46011":
				return Consts.Operators.ChinaTelecom;
			default:
				return Consts.Operators.None;
		}
	}

	public String getGameActivityName() {
		// Null when the manifest has no such meta-data.
		return metaData().getString("com_talrator_game_activity");
	}

	public String getSettingsUrl() {
		// The path is appended directly, so the server URL must end with "/".
		return getServerUrl() + "settings";
	}

	public String getIAPGiftUrl() {
		return getServerUrl() + "iapgift";
	}

	public String getWordsApiCheckWordURL() {
		return getServerUrl() + "words/check";
	}

	private String getServerUrl() {
		return metaData().getString("com_talrator_server_url");
	}

	public String getIAPGiftJSON() {
		JsonObject json = new JsonObject();
		// The server tells games apart by the package name.
		json.addProperty("package_name", context.getPackageName());
		return json.toString();
	}

	public HashMap<String, IAPGiftData> getIAPGiftDatas() {
		return iapGiftDatas;
	}

	public void setIAPGiftDatas(HashMap<String, IAPGiftData> iapGiftDatas) {
		// Never stores null, so getIAPGiftDatas can be used without a check.
		this.iapGiftDatas = iapGiftDatas != null ? iapGiftDatas : new HashMap<String, IAPGiftData>();
	}

	public void setRewardSystem(RewardSystem rewardSystem) {
		this.rewardSystem = rewardSystem;
	}

	public void setGameMainActivity(Activity gameMainActivity) {
		this.gameMainActivity = gameMainActivity;
	}

	/** The channel SDK this build packs, found by its fixed class name; null when there is none. */
	public AbstractChannel getChannelSdk() {
		// Only a found channel is cached; after a failed lookup each call tries again.
		if (channelSdk == null) {
			try {
				// Any failure counts as no channel: a missing class, a failed cast or a failed
				// construction.
				channelSdk = (AbstractChannel) Class.forName("com.talrator.channels.Channel").newInstance();
			} catch (Exception ex) {
				Log.i("MySDK Common Java", "No channel SDK found.");
			}
		}
		return channelSdk;
	}

	private Bundle metaData() {
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// The Bundle is null when the manifest declares no meta-data; an empty one keeps each
			// getter's default.
			return metaData != null ? metaData : new Bundle();
		} catch (PackageManager.NameNotFoundException ex) {
			ExceptionHandler.HandleException(Settings.class.getName(), "metaData", ex, false);
			return new Bundle();
		}
	}
}
