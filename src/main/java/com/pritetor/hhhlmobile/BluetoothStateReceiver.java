package com.pritetor.hhhlmobile;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class BluetoothStateReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Only reads the new Bluetooth state; no action is taken on it
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			// Other broadcast actions are ignored, and below KitKat nothing is read at all.
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction()))
			{
				// Extract the Bluetooth adapter state info from the intent
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			}
		}
	}
}
