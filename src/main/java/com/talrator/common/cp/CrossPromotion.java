/*
 * Builds and shows the dialog inside the constructor. With no cross-promotion it only logs and
 * reports ERROR_NO_CROSSPROMOTION. Otherwise it joins the texts one per line in ascending location
 * and uses only the first button, which opens its URL and then calls onOK. Cancel or backing out
 * calls onCancel. The callback may be null throughout.
 */
package com.talrator.common.cp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talrator.common.Log;
import com.talrator.common.Settings;
import com.talrator.common.SettingsData;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Shows the server's cross-promotion as a dialog: its texts in order of location, its first button
 * and a cancel button.
 */
public class CrossPromotion {
	/** Passed to onError when the settings hold no cross-promotion. */
	private static final int ERROR_NO_CROSSPROMOTION = 1;

	private final ICrossPromotionDialogCallback callback;

	public CrossPromotion(Activity activity) {
		this(activity, null);
	}

	public CrossPromotion(final Activity activity, ICrossPromotionDialogCallback callback) {
		this.callback = callback;
		SettingsData.Crosspromotion crosspromo = Settings.Instance.getCrosspromo();
		if (crosspromo == null) {
			Log.i("MySDK Common Java", "No CrossPromotion to show.");
			if (callback != null) {
				callback.onError(ERROR_NO_CROSSPROMOTION);
			}
			return;
		}

		// Sorts a copy, so the settings' own array keeps its order; locations 3, 1, 2 give the
		// lines of 1, 2, 3. Equal locations keep their order because Arrays.sort on objects is
		// stable.
		SettingsData.Text[] texts = crosspromo.getTexts().clone();
		Arrays.sort(texts, new Comparator<SettingsData.Text>() {
			@Override public int compare(SettingsData.Text a, SettingsData.Text b) {
				return Integer.compare(a.getLocation(), b.getLocation());
			}
		});
		StringBuilder message = new StringBuilder();
		for (SettingsData.Text text : texts) {
			// Adds a newline only between texts, never before the first.
			message.append(message.length() > 0 ? "\n" : "").append(text.getText());
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message.toString());
		// With no buttons the dialog offers only Cancel.
		if (crosspromo.getButtons().length > 0) {
			final SettingsData.Button button = crosspromo.getButtons()[0];
			builder.setPositiveButton(button.getText(), new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(button.getUrl())));
					if (CrossPromotion.this.callback != null) {
						CrossPromotion.this.callback.onOK();
					}
				}
			});
		}
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				cancel();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override public void onCancel(DialogInterface dialog) {
				cancel();
			}
		});
		builder.show();
	}

	private void cancel() {
		if (callback != null) {
			callback.onCancel();
		}
	}
}
