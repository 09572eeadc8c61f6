/*
 * Exercises MyBilling.Instance after a full launch through Device.launch, with the network on,
 * GameServer running and CarrierBilling answering as the billing SDK. Every test starts from a
 * nulled instance and a fresh server, and stops the server afterwards. Callbacks append
 * "index:code", "confirm", "cancel" or "lcN" strings to heard, and the tests compare that list in
 * order. Dialog steps go through press, which clicks a button on the newest AlertDialog and then
 * settles queued work, so the next dialog exists before the following press.
 */
package com.talrator.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.talrator.Device;
import com.talrator.common.Consts;
import com.talrator.common.Settings;
import com.talrator.server.GameServer;
import com.talrator.unity.MyMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private GameServer server;
	private Activity game;
	/**
	 * JUnit builds a new test object for each test method, so each test starts with an empty list.
	 */
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void startGame() throws Exception {
		// Cleared before the launch, so the assertions read the instance that this launch creates
		// rather than one left in the static field by an earlier test.
		MyBilling.Instance = null;
		Device.network(true);
		server = GameServer.start(Device.app());
		// Screens are ignored here; the returned activity is the last screen reached, and it
		// serves as the context for the billing calls.
		game = Device.launch(screen -> { });
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private AbstractChinaBillingPayCallback payCallback() {
		return new AbstractChinaBillingPayCallback() {
			@Override public void launchResultReceived(BillingResult result) {
				// For example, an unpaid purchase of index 2 is recorded as "2:1".
				heard.add(result.getBillingIndex() + ":" + result.getResultCode());
			}
		};
	}

	private TalraTorExitCallback exitCallback() {
		return new TalraTorExitCallback(new ITalraTorExitCallbackListener() {
			@Override public void onConfirmExit() {
				heard.add("confirm");
			}
			@Override public void onCancelExit() {
				heard.add("cancel");
			}
		});
	}

	/** Presses a button of the newest dialog and returns that dialog's text. */
	private static String press(int button) throws Exception {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The text is read before the click, because the click may dismiss the dialog.
		String text = Device.text(dialog);
		dialog.getButton(button).performClick();
		// Lets the work that the click posted run, such as the next dialog or a callback, before
		// the caller asserts.
		Device.settle();
		return text;
	}

	@Test
	public void purchaseIsAnsweredUnpaid() throws Exception {
		MyBilling.Instance.doBilling(game, "2", payCallback());
		MyBilling.Instance.doBilling(game, "9", payCallback());
		// The codes differ: index 2 gets the unpaid code 1 from CarrierBilling, while index 9,
		// which has no price in the look-up test, comes back with 2.
		assertEquals(List.of("2:1", "9:2"), heard);
		// 1 is the fixed value that CarrierBilling.isMusicEnabled returns.
		assertEquals(1, MyBilling.Instance.isMusicEnabled());
	}

	@Test
	public void giftDialogComesBeforeThePurchaseUntilShown() throws Exception {
		// Dialogs shown during the launch are counted first, so the final check measures only what
		// this test adds.
		int dialogs = ShadowDialog.getShownDialogs().size();
		MyBilling.Instance.doBilling(game, "1", payCallback());
		Device.settle();
		// For index 1 the gift dialog is shown first, and the pay callback stays silent until that
		// dialog is answered.
		assertEquals(List.of(), heard);
		// The positive button goes on to the purchase, which CarrierBilling answers unpaid as
		// "1:1".
		assertTrue(press(AlertDialog.BUTTON_POSITIVE).contains("Buy now and get 50 coins free!"));
		assertEquals(List.of("1:1"), heard);

		MyBilling.Instance.setIAPGiftDialogShownForBillingIndex("1", true);
		assertTrue(MyBilling.Instance.isIAPGiftDialogShownForBillingIndex("1"));
		// The purchase's own gift refresh replaces the map with a fresh one; it is held until
		// the purchase has read the flag, as on a device where the server is slower than that.
		CountDownLatch held = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs its tasks one at a time, so any task queued after this one waits
		// until the latch is counted down.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { held.await(); } catch (InterruptedException e) { } });
		MyBilling.Instance.doBilling(game, "1", payCallback());
		// Released only after doBilling has returned, so the flag was read before any refresh
		// queued behind the latch could replace the map.
		held.countDown();
		Device.settle();
		assertEquals(List.of("1:1", "1:1"), heard);
		// Across the whole test only the first gift dialog was added; the second purchase reported
		// at once, without a dialog.
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void exitOffersTheUpdateThenConfirms() throws Exception {
		MyBilling.Instance.exit(game, exitCallback());
		// The server's settings report a new version, so exit first offers the update; its
		// negative button leads on to the "Exit the game?" confirmation.
		assertTrue(press(AlertDialog.BUTTON_NEGATIVE).contains("24 MB"));
		assertTrue(press(AlertDialog.BUTTON_POSITIVE).contains("Exit the game?"));
		assertEquals(List.of("confirm"), heard);
	}

	@Test
	public void exitWithoutUpdateShowsTheCrossPromotionThenCancels() throws Exception {
		// With the update flag off, exit shows the cross-promotion dialog instead.
		Settings.Instance.getSettingsData().getSettings().setNew_version_available(false);
		MyBilling.Instance.exit(game, exitCallback());
		assertTrue(press(AlertDialog.BUTTON_NEGATIVE).contains("Try our new game"));
		// This negative press hits the Cancel button of the exit confirmation that follows the
		// cross-promotion.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(List.of("cancel"), heard);

		// With no cross-promotion either, exit goes straight to the exit confirmation.
		Settings.Instance.getSettingsData().getSettings().setCrosspromotion(null);
		MyBilling.Instance.exit(game, exitCallback());
		assertTrue(press(AlertDialog.BUTTON_POSITIVE).contains("Exit the game?"));
		assertEquals(List.of("cancel", "confirm"), heard);
	}

	@Test
	public void exitUnityAnswersTheGameObject() throws Exception {
		MyBilling.Instance.exitUnity(game, "Menu", "onExit");
		assertTrue(press(AlertDialog.BUTTON_NEGATIVE).contains("Try our new game"));
		press(AlertDialog.BUTTON_POSITIVE);
		Settings.Instance.getSettingsData().getSettings().setCrosspromotion(null);
		MyBilling.Instance.exitUnity(game, "Menu", "onExit");
		press(AlertDialog.BUTTON_NEGATIVE);
		// The first call confirmed and sent "1"; the second, with no cross-promotion, was
		// cancelled and sent "0"; the UnityPlayer log keeps them in call order.
		assertEquals("UnitySendMessage Menu.onExit(\"1\")", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
		assertEquals("UnitySendMessage Menu.onExit(\"0\")", ShadowLog.getLogsForTag("UnityPlayer").get(1).msg);
	}

	@Test
	public void moreGamesReachTheBillingSdk() {
		MyBilling.Instance.viewMoreGames(game);
		MyBilling.Instance.viewMoreGames(game, Consts.GameStore.ChinaTelecom);
		// Index 2 counts on two earlier entries under this tag, one of which is the plain
		// viewMoreGames call two lines up.
		assertEquals("viewMoreGames ChinaTelecom", ShadowLog.getLogsForTag("CarrierBilling").get(2).msg);
	}

	@Test
	public void billingPointLookUpsFallBackForUnknownIndexes() {
		MyBilling biller = MyBilling.Instance;
		// Index 1 has price "2.00", amount string "100 coins" and discount "10"; index 3 has no
		// amount or amount string.
		assertEquals("2.00", biller.getPriceForBillingIndex("1"));
		assertEquals(350, biller.getAmountForBillingIndex("2"));
		assertEquals("100 coins", biller.getAmountStringForBillingIndex("1"));
		assertEquals("10", biller.getNormalDiscountForBillingIndex("1"));
		assertEquals("0", biller.getNormalDiscountForBillingIndex("2"));
		assertEquals(0, biller.getAmountForBillingIndex("3"));
		assertNull(biller.getAmountStringForBillingIndex("3"));
		// For an unknown index 9 the fallbacks are a null price, an amount of 0 and the discount
		// string "0".
		assertNull(biller.getPriceForBillingIndex("9"));
		assertEquals(0, biller.getAmountForBillingIndex("9"));
		assertEquals("0", biller.getNormalDiscountForBillingIndex("9"));
	}

	/** A game whose com_talrator_billing_ids.txt is empty. */
	public static class EmptyBillingIds extends Activity {
		private AssetManager assets;

		@Override public AssetManager getAssets() {
			try {
				// Built once per activity; later calls return the same manager.
				if (assets == null) {
					File apk = File.createTempFile("empty", ".apk");
					apk.deleteOnExit();
					try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
						// No bytes are written; closing the zip stream finishes the entry with
						// length 0.
						zip.putNextEntry(new ZipEntry("assets/com_talrator_billing_ids.txt"));
					}
					assets = new AssetManager();
					assets.addAssetPath(apk.getPath());
				}
				return assets;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void emptyBillingIdsFileGivesTheDefaults() {
		MyBilling.Instance = null;
		MyBilling.onCreate(Robolectric.setupActivity(EmptyBillingIds.class));
		// With an empty ids file there are no billing points, so index 1 gets the same fallbacks
		// as an unknown index.
		assertNull(MyBilling.Instance.getPriceForBillingIndex("1"));
		assertEquals(0, MyBilling.Instance.getAmountForBillingIndex("1"));
		assertEquals("0", MyBilling.Instance.getNormalDiscountForBillingIndex("1"));
	}

	@Test
	public void giftLookUpsFollowTheServerAndTheClock() {
		MyBilling biller = MyBilling.Instance;
		// Index 1 carries a 50-coin gift, index 2 has none, and unknown indexes give 0, false and
		// 0 seconds.
		assertEquals(50, biller.getIAPGiftAmountForBillingIndex("1"));
		assertEquals("Buy now and get 50 coins free!", biller.getIAPGiftText("1"));
		assertEquals(0, biller.getIAPGiftAmountForBillingIndex("2"));
		assertFalse(biller.isIAPGiftEnabledForBillingIndex("2"));
		assertEquals(0, biller.getIAPGiftAmountForBillingIndex("3"));
		assertFalse(biller.isIAPGiftEnabledForBillingIndex("9"));
		assertEquals(0, biller.getIAPGiftRemainingTimeForBillingIndex("9"));

		long remaining = biller.getIAPGiftRemainingTimeForBillingIndex("1");
		ShadowSystemClock.advanceBy(Duration.ofSeconds(100));
		// The remaining time is counted in seconds against the system clock: advancing the clock
		// 100 s lowers it by exactly 100.
		assertEquals(remaining - 100, biller.getIAPGiftRemainingTimeForBillingIndex("1"));
		assertTrue(biller.isIAPGiftEnabledForBillingIndex("1"));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3600));
		// After another 3600 s the remaining time is 0, not negative, and the amount and the
		// enabled flag drop with it; this holds only if fewer than 3700 s remained at the first
		// reading.
		assertEquals(0, biller.getIAPGiftRemainingTimeForBillingIndex("1"));
		assertEquals(0, biller.getIAPGiftAmountForBillingIndex("1"));
		assertFalse(biller.isIAPGiftEnabledForBillingIndex("1"));
	}

	@Test
	public void mainActivityLifeCycleReachesTheBiller() throws Exception {
		IBillingWrapper sdk = MyBilling.Instance.actualBillingSDK;
		// The recording subclass is installed before MyMainActivity runs, so the activity's
		// life-cycle calls land in heard.
		MyBilling.Instance = new MyBilling() {
			@Override public void onActivityLifeCycle(int lc, Context ctx) {
				heard.add("lc" + lc);
			}
			@Override public void onActivityLifeCycle(int lc, Intent intent) {
				heard.add("lc" + lc);
			}
			@Override public void onPause(Context ctx) {
				heard.add("pause");
			}
			@Override public void onResume(Context ctx) {
				heard.add("resume");
			}
		};
		ActivityController<MyMainActivity> main = Robolectric.buildActivity(MyMainActivity.class).setup();
		IBillingWrapper created = MyBilling.Instance.actualBillingSDK;
		MyBilling.onCreate(main.get());
		// Setting up the activity created a new SDK wrapper, and the later MyBilling.onCreate kept
		// that same wrapper on the existing instance.
		assertTrue(created != sdk && created == MyBilling.Instance.actualBillingSDK);
		main.pause().stop().restart().resume().newIntent(new Intent()).destroy();
		// Matched to the controller calls, lc1 comes with each start, lc2 with stop, lc3 with
		// restart, lc5 with the new intent and lc4 with destroy; pause and resume reach their own
		// methods.
		assertEquals(List.of("lc1", "resume", "pause", "lc2", "lc3", "lc1", "resume", "lc5", "lc4"), heard);
	}
}
