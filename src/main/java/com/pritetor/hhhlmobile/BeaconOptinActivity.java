/*
 * The screen where the user turns beacon alerts on or off. Each choice writes BEACONS_ENABLED, and
 * the first choice ever made also sets BEACON_OPTIN and opens the main screen. Either way the
 * screen then finishes. A third handler opens the privacy policy.
 */
package com.pritetor.hhhlmobile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class BeaconOptinActivity extends BaseActivity {
	ImageView background;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beaconoptin);
		background = (ImageView) findViewById(R.id.imgBackground);
		LinearLayout buttons = (LinearLayout) findViewById(R.id.content);

	}

	public void enableBeacons(View v) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		sharedPrefs.edit().putBoolean("BEACONS_ENABLED", true).commit();
		Intent i = new Intent(this, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// BEACON_OPTIN records that the question has been answered once. On that first answer
		// MainActivity starts with CLEAR_TOP, which removes screens above any existing copy. Later
		// visits only finish back to the caller.
		if (!sharedPrefs.getBoolean("BEACON_OPTIN", false)) {
			sharedPrefs.edit().putBoolean("BEACON_OPTIN", true).commit();
			startActivity(i);
		}
		finish();
	}

	public void disableBeacons(View v) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		sharedPrefs.edit().putBoolean("BEACONS_ENABLED", false).commit();
		Intent i = new Intent(this, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (!sharedPrefs.getBoolean("BEACON_OPTIN", false)) {
			sharedPrefs.edit().putBoolean("BEACON_OPTIN", true).commit();
			startActivity(i);
		}
		finish();
	}

	public void viewPrivacyPolicy(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://library.example/privacy-policy.pdf"));
		startActivity(intent);
	}
}
