package com.talrator.common;

/**
 * Constants shared by the SDK: carriers, their game stores and activity life-cycle codes.
 */
public class Consts {

	/** Activity life-cycle events handed to AbstractBiller.onActivityLifeCycle. */
	public static final int LC_ON_START = 1;
	public static final int LC_ON_STOP = 2;
	public static final int LC_ON_RESTART = 3;
	public static final int LC_ON_DESTROY = 4;
	public static final int LC_ON_NEW_INTENT = 5;

	/** Carrier of the SIM card; each names the activity shown as its opening screen. */
	public enum Operators {
		/**
		 * None opens the SDK's own splash screen; all three carriers share the carrier SDK's
		 * opening screen.
		 */
		None("com.talrator.common.MySplashScreen"),
		ChinaMobile("com.carrier.sdk.CarrierOpeningScreen"),
		ChinaUnicom("com.carrier.sdk.CarrierOpeningScreen"),
		ChinaTelecom("com.carrier.sdk.CarrierOpeningScreen");

		private final String openingScreen;

		Operators(String openingScreen) {
			this.openingScreen = openingScreen;
		}

		/** Class name of the activity MyStartActivity moves to for this carrier. */
		public String getOpeningScreen() {
			return openingScreen;
		}
	}

	/** The carriers' game stores, for viewMoreGames. */
	public enum GameStore {
		/**
		 * The same carriers as Operators, without None.
		 */
		ChinaMobile, ChinaUnicom, ChinaTelecom
	}
}
