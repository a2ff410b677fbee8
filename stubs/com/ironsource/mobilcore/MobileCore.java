// Stand-in for the MobileCore ad SDK, which is not rebuilt here: it shows no ad.
package com.ironsource.mobilcore;

import android.app.Activity;

public class MobileCore {

	public static void showInterstitial(Activity activity, Object listener) {
	}

	public static void refreshOffers() {
	}

	/**
	 * Always false in this stub; the SDK reports whether a stickee is ready.
	 */
	public static boolean isStickeeReady() {
		return false;
	}

	public static void showStickee(Activity activity) {
	}
}
