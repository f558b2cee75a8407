/*
 * Creates the manager once, when the process starts, so every caller of getBeaconManager gets the
 * same instance.
 */
package com.pritetor.hhhlmobile;

import android.app.Application;

import com.estimote.sdk.BeaconManager;

/**
 * Holds the one BeaconManager that the beacon services share.
 */
public class HHHLMobileApplication extends Application {
	private BeaconManager beaconManager;

	@Override
	public void onCreate() {
		super.onCreate();
		beaconManager = new BeaconManager(this);
	}

	public BeaconManager getBeaconManager() {
		return beaconManager;
	}
}
