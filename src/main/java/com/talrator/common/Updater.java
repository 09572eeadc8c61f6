/*
 * Shows an AlertDialog offering the new version. Update opens the server's version URL in a view
 * intent, while Later or backing out calls the optional callback's onCancel. The one-argument
 * constructor checks isUpdateAvailable first. The two-argument one always shows, so it needs
 * settings data to be present.
 */
package com.talrator.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The dialog offering the new version that the server's settings announce.
 */
public class Updater {
	private final IUpdaterDialogCallback callback;

	/** Shows the dialog only when an update is available. */
	public Updater(Activity activity) {
		this.callback = null;
		if (Settings.Instance.isUpdateAvailable()) {
			show(activity);
		}
	}

	public Updater(Activity activity, IUpdaterDialogCallback callback) {
		this.callback = callback;
		show(activity);
	}

	private void show(final Activity activity) {
		// Read once when the dialog is built, so the Update button uses this same object even if
		// the settings change later.
		final SettingsData.Settings settings = Settings.Instance.getSettingsData().getSettings();
		new AlertDialog.Builder(activity)
				.setTitle("Update available")
				.setMessage("A new version (" + settings.getNew_version_size() + ") is available.")
				.setPositiveButton("Update", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getNew_version_url())));
					}
				})
				.setNegativeButton("Later", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override public void onCancel(DialogInterface dialog) {
						cancel();
					}
				})
				.show();
	}

	/**
	 * Does nothing when there is no callback, which is always the case with the one-argument
	 * constructor.
	 */
	private void cancel() {
		if (callback != null) {
			callback.onCancel();
		}
	}
}
