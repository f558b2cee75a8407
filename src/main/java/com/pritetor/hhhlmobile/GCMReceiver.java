/*
 * Whatever broadcast arrives, its contents are ignored and the notices screen is started.
 */
package com.pritetor.hhhlmobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcast sent by tapping a push notification and opens the account's notices.
 */
public class GCMReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent notices = new Intent(context, NoticesActivity.class);
		// A receiver's context is not an activity, so starting an activity from it needs the
		// new-task flag.
		notices.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(notices);
	}
}
