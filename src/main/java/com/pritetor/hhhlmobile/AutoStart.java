/*
 * A broadcast receiver that starts BeaconsMonitoringService on any intent it receives, but only on
 * API level 19 or later; on older versions it does nothing.
 */
package com.pritetor.hhhlmobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class AutoStart extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	if (Build.VERSION.SDK_INT >= 19) {
	        Intent myIntent = new Intent(context, BeaconsMonitoringService.class);
	        context.startService(myIntent);
	        Log.i("Autostart", "started");
    	}
    }

}
