/*
 * Drives the launch through Device.launch, records the class of each screen shown, and checks the
 * route for different saved settings and SIM operators. saved writes settings JSON as an earlier
 * run would have stored it; sim sets the SIM operator on the shadow TelephonyManager, which the
 * operator checks read.
 */
package com.talrator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.carrier.sdk.CarrierOpeningScreen;
import com.google.gson.Gson;
import com.talrator.Device;
import com.talrator.billing.MyBilling;
import com.talrator.server.GameServer;
import com.talrator.unity.MyMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * Filled in the order the screens appear.
	 */
	private final List<Class<?>> screens = new ArrayList<Class<?>>();

	private Activity launch() throws Exception {
		return Device.launch(screen -> screens.add(screen.getClass()));
	}

	/** Settings on the phone as a former run saved them. */
	static void saved(String settingsJson) {
		// saveToPhone is called through Settings.Instance right after a Settings is constructed,
		// so this relies on the constructor setting that field.
		new Settings(Device.app()).setSettingsData(new Gson().fromJson(settingsJson, SettingsData.class));
		Settings.Instance.saveToPhone(Device.app());
	}

	private static void sim(String operator) {
		shadowOf((TelephonyManager) Device.app().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
	}

	@Test
	public void launchReachesTheGameWithTheServersDialogs() throws Exception {
		MyBilling.Instance = null;
		Device.network(true);
		GameServer server = GameServer.start(Device.app());
		try {
			Activity game = launch();
			// Without a saved activation, the evaluation screen comes between the start screen and
			// the splash screen.
			assertEquals(List.of(MyStartActivity.class, EvaluateVersionActivity.class, MySplashScreen.class, MyMainActivity.class), screens);
			assertEquals("2.00", MyBilling.Instance.getPriceForBillingIndex("1"));
			assertEquals(50, MyBilling.Instance.getIAPGiftAmountForBillingIndex("1"));
			// The launch showed the update dialog first and then the cross-promotion dialog.
			assertTrue(Device.text(ShadowDialog.getShownDialogs().get(0)).contains("24 MB"));
			assertTrue(Device.text(ShadowDialog.getShownDialogs().get(1)).startsWith("| Try our new game"));
			assertTrue(new Settings(game).isUpdateAvailable());
			// One launch raises the stored start count from 0 to 1.
			assertEquals(1, game.getSharedPreferences("com_talrator_analytics", 0).getInt("start_count", 0));
		} finally {
			server.stop();
		}
	}

	@Test
	public void expiredEvaluationGoesNowhere() throws Exception {
		saved("{\"settings\":{\"evaluation_expired\":true}}");
		Activity last = launch();
		// An expired evaluation ends on EvaluateVersionActivity and never reaches the splash
		// screen.
		assertEquals(List.of(MyStartActivity.class, EvaluateVersionActivity.class), screens);
		assertEquals("The evaluation period has expired.", Device.text(last.findViewById(android.R.id.content)).trim());
	}

	@Test
	public void activatedGameSkipsTheEvaluation() throws Exception {
		saved("{\"settings\":{\"is_activated\":true}}");
		launch();
		assertEquals(List.of(MyStartActivity.class, MySplashScreen.class, MyMainActivity.class), screens);
	}

	@Test
	public void chinaMobileSimShowsTheOpeningScreen() throws Exception {
		saved("{\"settings\":{\"is_activated\":true}}");
		sim("46000");
		launch();
		// A "46000" SIM puts CarrierOpeningScreen between the start screen and the splash screen.
		assertEquals(List.of(MyStartActivity.class, CarrierOpeningScreen.class, MySplashScreen.class, MyMainActivity.class), screens);
	}

	@Test
	public void operatorFollowsTheSimCode() {
		Settings settings = new Settings(Device.app());
		// The rows map SIM codes to operator names; "46010" and the empty code both give None.
		String[][] cases = {{"46007", "ChinaMobile"}, {"46009", "ChinaUnicom"}, {"46011", "ChinaTelecom"}, {"46010", "None"}, {"", "None"}};
		for (String[] c : cases) {
			sim(c[0]);
			// The SIM code is the assertion message, so a failure shows which case broke.
			assertEquals(c[0], c[1], settings.getOperator().name());
		}
	}
}
