/*
 * Started service that only logs its creation, start and destruction under the "estimote" tag;
 * onBind returns null, so it cannot be bound, and START_STICKY asks Android to recreate it after
 * it is killed.
 */
package com.pritetor.hhhlmobile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class BluetoothMonitoringService extends Service
{
    private static final String TAG = "estimote";

    @Override
    public void onCreate()
    {
        Log.d(TAG, "Bluetooth changed");
    }

    @Override
    public void onDestroy()
    {
        Log.d(TAG, "Bluetooth destroyed");
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d(TAG, "Bluetooth monitoring");

        return START_STICKY;

    }
}
