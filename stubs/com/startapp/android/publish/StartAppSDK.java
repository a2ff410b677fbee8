// Stand-in for the StartApp ad SDK, which is not rebuilt here: it shows no ad.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	/**
	 * Does nothing here; StartApp's init sets up the SDK with these ids.
	 */
	public static void init(Context context, String devId, String appId) {
	}
}
