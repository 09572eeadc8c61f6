/*
 * Tests the static helpers in utils and the channel that Settings supplies, all on a plain
 * activity, with a Settings built for it in the setup. Sharing checks read the chooser intent the
 * activity started last and unwrap the share intent inside it. Log checks look up messages under
 * the helpers' own log tags.
 */
package com.talrator.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrator.Device;
import com.talrator.channels.AbstractChannel;
import com.talrator.channels.Channel;
import com.talrator.common.Settings;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private Activity game;

	@Before
	public void startGame() {
		game = Robolectric.setupActivity(Activity.class);
		new Settings(game);
	}

	/** What the chooser that the game opened last shares: its stream and text. */
	private String shared() {
		// getNextStartedActivity removes the intent it returns, so each call reads the share
		// started since the previous call; EXTRA_INTENT holds the inner share intent.
		Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		return share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM) + " " + share.getStringExtra(Intent.EXTRA_TEXT);
	}

	private static String lastLog(String tag) {
		// Takes the last entry under the tag, and fails if nothing was logged under it.
		return ShadowLog.getLogsForTag(tag).get(ShadowLog.getLogsForTag(tag).size() - 1).msg;
	}

	@Test
	public void volumeAndChannelId() {
		utils.setVolume(game, 5);
		assertEquals(5, utils.getVolume(game));
		assertTrue(utils.getMaxVolume(game) >= 5);
		// The channel id is expected to read "1001" in this setup.
		assertEquals("1001", utils.GetChannelID(game));
	}

	@Test
	public void picturesAreSharedWithTheirText() {
		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The byte[] form decodes the PNG and saves it under Pictures with the given file name.
		utils.SharePictureAndText(game, "catch.png", "My catch", png.toByteArray());
		assertTrue(shared().matches("file://.*/Pictures/catch.png My catch"));
		// With a null name and a Bitmap, the file is saved as share.png.
		utils.SharePictureAndText(game, null, "My catch", picture);
		assertTrue(shared().matches("file://.*/Pictures/share.png My catch"));
		// The path form shares a file URI of the given path as it stands, without saving a copy.
		utils.SharePictureAndText(game, "My catch", "/sdcard/catch.png");
		assertEquals("file:///sdcard/catch.png My catch", shared());
		// Null bytes cannot be decoded, so nothing is shared and only the log line remains.
		utils.SharePictureAndText(game, "bad.png", "My catch", (byte[]) null);
		assertEquals("Unable to convert byte[] to Bitmap. Sharing cancelled.", lastLog("MySDK Services Java"));
	}

	@Test
	public void toastNeedsAnActivity() {
		utils.ShowToastMessage(game, "Level up!");
		assertEquals("Level up!", ShadowToast.getTextOfLatestToast());
		// The application context is not an activity, so no toast is shown and the failure is
		// logged instead.
		utils.ShowToastMessage(Device.app(), "Lost");
		assertTrue(ShadowLog.getLogsForTag("MySDK Services Java").stream().anyMatch(log -> log.msg.equals("ShowToastMessage failed.")));
	}

	@Test
	public void telecomButtonsOnlyOnChinaTelecom() {
		TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		// The "46003" SIM shows both the more-games button and the disclaimer; "46000" hides both.
		shadowOf(telephony).setSimOperator("46003");
		assertTrue(utils.IsMoreGamesButtonVisible() && utils.IsTelecomDisclaimerVisible());
		shadowOf(telephony).setSimOperator("46000");
		assertFalse(utils.IsMoreGamesButtonVisible() || utils.IsTelecomDisclaimerVisible());
	}

	@Test
	public void channelGivesTheGuestAndSharesThroughTheSystem() {
		AbstractChannel channel = Settings.Instance.getChannelSdk();
		// The default channel is the plain Channel class.
		assertTrue(channel instanceof Channel);
		JsonObject user = JsonParser.parseString(channel.getCurrentUserInfo()).getAsJsonObject();
		// Its current user is a guest, reported with result "true".
		assertEquals("guest true", user.get("auth_partner").getAsString() + " " + user.get("result").getAsString());
		// This channel shares through the system chooser, just as utils does, so shared() reads
		// the same kind of intent.
		channel.SharePictureAndText(game, "My catch", "/sdcard/catch.png");
		assertEquals("file:///sdcard/catch.png My catch", shared());
		channel.doLogout();
		// startsWith is used because the logout message continues beyond this prefix.
		assertTrue(lastLog("MySDK Common Java").startsWith("Logout stub called."));
		channel.onGameEvent(3);
		assertEquals("Channel Game Event called with GameEventID 3", lastLog("MySDK Common Java"));
	}
}
