/*
 * Shows the programs menu. onCreate logs one screen view, two buttons open web pages in the
 * browser, and three open EventsActivity, each passing a different mode in the "mode" extra.
 */
package com.pritetor.hhhlmobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;

public class ProgramsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_programs);
		
		// Google Analytics w/ ScreenView
		Tracker t = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("&t", "appview");
		params.put("&cd", "Programs and Community Service");
		t.send(params);
	}
	
	/**
	 * Each handler takes a View so it fits the signature Android requires of layout onClick
	 * handlers; the view itself is not used.
	 */
	public void showCommunityService(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://library.example/teen-community-service-and-programs/"));
		startActivity(browserIntent);
	}
	
	public void showNewsletter(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://library.example/programs/"));
		startActivity(browserIntent);
	}
	
	public void menuTodaysEvents(View v) {
		Intent intent = new Intent(this, EventsActivity.class);
		intent.putExtra("mode", EventsActivity.MODE_TODAY);
    	startActivity(intent);
	}
	
	public void menuMonthEvents(View v) {
		Intent intent = new Intent(this, EventsActivity.class);
		// The month button sends MODE_ALL, not a month-specific mode.
		intent.putExtra("mode", EventsActivity.MODE_ALL);
    	startActivity(intent);
	}
	
	public void menuAllEvents(View v) {
		Intent intent = new Intent(this, EventsActivity.class);
		// The all-events button sends MODE_SEARCH.
		intent.putExtra("mode", EventsActivity.MODE_SEARCH);
    	startActivity(intent);
	}

}
