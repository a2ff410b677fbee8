/*
 * Brings MainActivity up on any broadcast it receives, whatever the action.
 */
package com.galdenix.ilauncher.slide.lockscreen.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverUnlocker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A receiver has no activity task to start into, so the launch needs NEW_TASK.
		context.startActivity(new Intent(context, MainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
