/*
 * Drives the home screen. onCreate logs a screen view, starts beacon monitoring when the saved
 * preference allows it, sends API 19+ users who have not opted in to the beacon opt-in screen, and
 * registers for GCM push messages. When a registration id already exists, the device id and that
 * id go to the server through ServerUtilities on a background AsyncTask. The task used when the
 * server has no record is kept so onDestroy can cancel it. onDestroy also unregisters the
 * broadcast receiver that onCreate registered, and the menu methods each open one activity.
 */
package com.pritetor.hhhlmobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;

public class MainActivity extends BaseActivity {

	/**
	 * Only the server-registration task from the not-yet-on-server branch is kept here; it is null
	 * before that branch runs and again once the task finishes.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	String deviceId = "";
	String barcode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// From API 10 on, permitAll stops StrictMode from reporting disk or network calls made on
		// the UI thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// ANDROID_ID is a per-device identifier string; it is sent with each server registration
		// below.
		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		// Google Analytics w/ ScreenView
		Tracker t = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
		HashMap<String, String> params = new HashMap<String, String>();
		// In the Analytics parameter map, &t is the hit type and &cd the screen name.
		params.put("&t", "appview");
		params.put("&cd", "Home Screen");
		t.send(params);
		
		// Enable Beacons Monitoring
		if (Build.VERSION.SDK_INT >= 19) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// Both preferences default to false, so on API 19+ a fresh install starts no service
			// and goes to the opt-in screen.
			if(prefs.getBoolean("BEACONS_ENABLED", false)) {
				startService(new Intent(this, BeaconsMonitoringService.class));
			}
			
			if(!prefs.getBoolean("BEACON_OPTIN", false)) {
				// If is first run, redirect to Beacon OptIn activity
				Intent intent = new Intent(this, com.pritetor.hhhlmobile.BeaconOptinActivity.class);
				startActivity(intent);
				// finish() only schedules closing; onCreate carries on, so the GCM steps below
				// still run this time.
				finish();
			}
		}

		try {
			// These throw when the device lacks GCM support or the manifest lacks its entries; the
			// catch below then skips registration, and the receiver is never registered.
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			registerReceiver(mHandleMessageReceiver, new IntentFilter("com.pritetor.hhhlmobile.DISPLAY_MESSAGE"));
			final String regId = GCMRegistrar.getRegistrationId(this);

			// An empty id means the device has no GCM registration yet; register() starts it and
			// the id is delivered later, not here.
			if (regId.equals("")) {
				// Automatically registers application on startup. 
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
				Log.e("ID",regId);
			} else {
				// Device is already registered on GCM, check server.
				if (GCMRegistrar.isRegisteredOnServer(this)) {
					// Registers again, but not in the UI thread.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							// This task is not stored, so onDestroy cannot cancel it; it passes
							// the base context rather than the activity.
							ServerUtilities.register(getBaseContext(), deviceId, barcode, regId);
							return null;
						}
					}.execute();
				} else {

					// Try to register again, but not in the UI thread. It's also necessary to cancel the thread onDestroy()
					mRegisterTask = new AsyncTask<Void, Void, Void>() {    
						@Override           
						protected Void doInBackground(Void... params) {
							ServerUtilities.register(MainActivity.this, deviceId, barcode, regId);
							return null;
						}

						@Override           
						protected void onPostExecute(Void result) {
							// Clearing the field stops onDestroy from cancelling a task that
							// already finished.
							mRegisterTask = null;
						}
					};

					mRegisterTask.execute(null, null, null);
				}
			}
		}catch (Exception e) {
			System.out.println("Cannot cregister for GCM");
			Log.e("YOUR_APP_LOG_TAG", "I got an error", e);
		}
	}

	/*
	 * LISTENERS
	 */
	public void menuAskFindConnect(View v) {
		Intent i = new Intent(this, AskFindConnectActivity.class);
		startActivity(i);
	}

	public void menuBooksMusicFilms(View v) {
		Intent i = new Intent(this, BooksMusicFilmsActivity.class);
		startActivity(i);
	}

	public void menuPrograms(View v) {
		Intent i = new Intent(this, ProgramsActivity.class);
		startActivity(i);
	}

	public void menuBusinessInfo(View v) {
		Intent i = new Intent(this, BusinessInfoActivity.class);
		startActivity(i);
	}

	public void menuDownloads(View v) {
		Intent i = new Intent(this, DownloadsActivity.class);
		startActivity(i);
	}

	public void menuAccount(View v) {
		Intent i = new Intent(this, AccountActivity.class);
		startActivity(i);
	}

	public void menuKids(View v) {
		Intent i = new Intent(this, KidsActivity.class);
		startActivity(i);
	}
	
	/*
	 * Broadcast Receiver
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");
		} 
	};

	@Override
	protected void onDestroy() {
		// cancel(true) also interrupts the task's thread if it is still running.
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		// unregisterReceiver throws if the receiver was never registered, as when the GCM checks
		// failed in onCreate, so the call is guarded.
		try {
			unregisterReceiver(mHandleMessageReceiver);
			// Lets the GCM library release what it registered against this context.
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}
}
