/*
 * Shows one event passed in as JSON under the "event" extra, which EventsActivity fills with Gson.
 * The JSON is read back with Gson, and six fields go into the text views. The parsed event is kept
 * in a field so registerOnline can open its link.
 */
package com.pritetor.hhhlmobile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

public class EventDetails extends BaseActivity {
	
	ObjEvent event;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eventdetails);
		
		Bundle extras = getIntent().getExtras();
		
		// Expects the JSON written by EventsActivity's item click handler.
		String eventJson = extras.getString("event");
		
		Gson gson = new Gson();
		
		event = gson.fromJson(eventJson, ObjEvent.class);
		
		TextView title = (TextView)findViewById(R.id.eventTitle);
		TextView details = (TextView)findViewById(R.id.eventDetails);
		TextView date = (TextView)findViewById(R.id.eventDate);
		TextView time = (TextView)findViewById(R.id.eventTime);
		TextView location = (TextView)findViewById(R.id.eventLocation);
		TextView type = (TextView)findViewById(R.id.eventType);
		
		title.setText(event.eventName);
		details.setText(event.eventDescription);
		date.setText(event.eventDate);
		time.setText(event.eventTime);
		location.setText(event.eventLocation);
		type.setText(event.eventType);
		
		
	}
	
	/**
	 * Opens eventLink with whatever app handles ACTION_VIEW for it; without one, a message says so.
	 */
	public void registerOnline (View view) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(event.eventLink));
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "This event can't be opened for registration.", Toast.LENGTH_LONG).show();
		}
	}
}
