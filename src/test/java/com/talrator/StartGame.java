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
		ShadowLog.stream = System.out;
		Device.network(true);
		GameServer server = GameServer.start(Device.app());
		try {
			Device.launch(screen -> {
				System.out.println("== Screen " + screen.getClass().getName() + ": "
						+ Device.text(screen.findViewById(android.R.id.content)));
				ShadowDialog.getShownDialogs().forEach(dialog -> System.out.println("== Dialog: " + Device.text(dialog)));
			});
		} finally {
			server.stop();
		}
	}
}
