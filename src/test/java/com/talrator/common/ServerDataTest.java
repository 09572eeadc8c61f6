/*
 * Runs the server-backed pieces of the common package against GameServer on a plain Activity: the
 * settings fetch through StartUp, the gift download, the update and cross-promotion dialogs, and
 * the word check. The setup constructs Settings for the activity, so Settings.Instance exists
 * before any fetch. Each network step is followed by Device.settle, so background work and posted
 * callbacks finish before the asserts. press reports the intent its click started, as "action
 * data", or null if none was started.
 */
package com.talrator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.talrator.Device;
import com.talrator.billing.IAPGiftData;
import com.talrator.common.cp.CrossPromotion;
import com.talrator.common.cp.ICrossPromotionDialogCallback;
import com.talrator.common.wordsapi.IWordsApiCallback;
import com.talrator.common.wordsapi.WordsApi;
import com.talrator.server.GameServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServerDataTest {
	private GameServer server;
	private Activity activity;
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		Device.network(true);
		server = GameServer.start(Device.app());
		activity = Robolectric.setupActivity(Activity.class);
		// The Settings built here is what the later fetches and dialogs read from and write to.
		new Settings(activity);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void fetchSettings() throws Exception {
		new StartUp().getSettings(activity);
		Device.settle();
	}

	private AlertDialog shownDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void back() throws Exception {
		// cancel() stands for the back key: it takes the dialog's cancel path rather than one of
		// its buttons.
		shownDialog().cancel();
		Device.settle();
	}

	private String press(int button) throws Exception {
		shownDialog().getButton(button).performClick();
		Device.settle();
		// getNextStartedActivity removes the intent from the shadow's queue, so each press sees
		// only what its own click started.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		return opened == null ? null : opened.getAction() + " " + opened.getDataString();
	}

	@Test
	public void settingsAreFetchedSavedAndLoadedAgain() throws Exception {
		fetchSettings();
		assertTrue(Settings.Instance.isJsonRead());
		Settings.Instance.saveToPhone(activity);
		Settings loaded = new Settings(activity);
		// isJsonRead is true only for the instance that read the server's JSON; a Settings loaded
		// from the phone reports false but keeps the saved values.
		assertFalse(loaded.isJsonRead());
		assertTrue(loaded.isUpdateAvailable());
		assertEquals(7, loaded.getCrosspromo().getId());
	}

	@Test
	public void settingsStayWhenTheServerIsDown() throws Exception {
		LaunchTest.saved("{\"settings\":{\"is_activated\":true}}");
		new Settings(activity);
		server.stop();
		fetchSettings();
		// With the server down, the fetch reads no JSON and the saved activation stays, so the
		// game is not treated as an evaluation version.
		assertFalse(Settings.Instance.isJsonRead());
		assertFalse(Settings.Instance.isEvaluationVersion());
	}

	@Test
	public void giftDownloadReplacesTheGifts() throws Exception {
		HashMap<String, IAPGiftData> old = new HashMap<String, IAPGiftData>();
		old.put("7", new IAPGiftData());
		Settings.Instance.setIAPGiftDatas(old);
		new IAPGiftGetter().startDownloadingJSON();
		Device.settle();
		// The download replaces the whole map: the old key "7" is gone, and only the three indexes
		// from the server remain.
		assertEquals(Set.of("1", "2", "3"), Settings.Instance.getIAPGiftDatas().keySet());
		assertEquals("20 coins free", Settings.Instance.getIAPGiftDatas().get("2").getGiftText());
	}

	@Test
	public void updateDialogOpensTheNewVersionOrCancels() throws Exception {
		new Updater(activity);
		// Before any settings are fetched there is no update to offer, so no dialog is shown.
		assertNull(ShadowDialog.getLatestDialog());
		fetchSettings();
		IUpdaterDialogCallback callback = () -> heard.add("cancel");
		new Updater(activity, callback);
		assertEquals("Update available | A new version (24 MB) is available. | Update Later", Device.text(shownDialog()));
		// The positive button opens the store page through a VIEW intent and does not call the
		// callback.
		assertEquals("android.intent.action.VIEW market://details?id=com.briviria.mobfish_cn", press(AlertDialog.BUTTON_POSITIVE));
		new Updater(activity, callback);
		// The negative button starts nothing and records one "cancel"; backing out records the
		// second, but only on the Updater that was given a callback.
		assertNull(press(AlertDialog.BUTTON_NEGATIVE));
		new Updater(activity);
		back();
		new Updater(activity, callback);
		back();
		assertEquals(List.of("cancel", "cancel"), heard);
	}

	@Test
	public void crossPromotionShowsTextsInOrderAndAnswers() throws Exception {
		ICrossPromotionDialogCallback callback = new ICrossPromotionDialogCallback() {
			@Override public void onOK() {
				heard.add("ok");
			}
			@Override public void onError(int error) {
				heard.add("error");
			}
			@Override public void onCancel() {
				heard.add("cancel");
			}
		};
		new CrossPromotion(activity, callback);
		// Before the settings carry a cross-promotion, no dialog is shown and the callback gets
		// onError, which is the first "error" in the list.
		assertNull(ShadowDialog.getLatestDialog());
		fetchSettings();
		new CrossPromotion(activity, callback);
		assertEquals("| Try our new game: Fish Party!\nFree to play, on your store now. | Get it Cancel", Device.text(shownDialog()));
		// The positive button opens the promoted game's store page and records "ok"; the negative
		// button and the back key each record "cancel".
		assertEquals("android.intent.action.VIEW market://details?id=com.briviria.fishparty", press(AlertDialog.BUTTON_POSITIVE));
		new CrossPromotion(activity, callback);
		press(AlertDialog.BUTTON_NEGATIVE);
		new CrossPromotion(activity, callback);
		back();
		assertEquals(List.of("error", "ok", "cancel", "cancel"), heard);
	}

	private void checkWord(String word) throws Exception {
		new WordsApi(new IWordsApiCallback() {
			@Override public void onCheckWord() {
				heard.add("check");
			}
			@Override public void onCheckWordResultReceived(int code, String message) {
				heard.add(word + ":" + code);
			}
		}).checkWord(activity, word);
		Device.settle();
	}

	@Test
	public void wordsAreCheckedByTheServer() throws Exception {
		checkWord("Shark");
		checkWord("sharq");
		server.stop();
		checkWord("whale");
		// Binds the port the stopped GameServer is expected to have used, so the next check
		// reaches a server that answers 401 to every request.
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 18231), 0);
		refusing.createContext("/", exchange -> {
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
		});
		refusing.start();
		checkWord("coral");
		refusing.stop(0);
		Device.network(false);
		checkWord("anything");
		// Each check records "check" before its result; the known word gives 0, the misspelt one
		// 2, the stopped server 4 and the 401 reply 5.
		assertEquals(List.of("check", "Shark:0", "check", "sharq:2", "check", "whale:4", "check", "coral:5", "check", "anything:0"), heard);
	}
}
