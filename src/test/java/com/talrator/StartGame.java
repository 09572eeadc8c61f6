package com.talrator;

import com.talrator.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the device launches the game as its launcher would, with a network and the server
 * stand-in, and follows each screen to the Unity player, printing the SDK's log, what each screen
 * shows and each dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		// Sends android.util.Log output to stdout so the SDK's log appears among the screen lines.
		ShadowLog.stream = System.out;
		Device.network(true);
		GameServer server = GameServer.start(Device.app());
		try {
			int[] printed = {0};
			Device.launch(screen -> {
				System.out.println("== Screen " + screen.getClass().getName() + ": "
						+ Device.text(screen.findViewById(android.R.id.content)));
				// printed is a one-element array so the lambda can advance it; it counts the
				// dialogs already printed, so each dialog prints once, on the first screen after
				// it was shown.
				for (; printed[0] < ShadowDialog.getShownDialogs().size(); printed[0]++) {
					System.out.println("== Dialog: " + Device.text(ShadowDialog.getShownDialogs().get(printed[0])));
				}
			});
		} finally {
			server.stop();
		}
	}
}
