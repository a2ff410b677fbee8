// Stand-in for the StartApp ad SDK, which is not rebuilt here: it shows no ad.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	/**
	 * Shows nothing here, unlike StartApp, which displays an ad.
	 */
	public void showAd() {
	}

	public void loadAd() {
	}
}
