/*
 * Shows the details of one event. onCreate turns the JSON string in the "event" extra back into an
 * ObjEvent with Gson, keeps it in the event field, and copies its name, description, date, time,
 * location and type into six text views. registerOnline, a button handler, later reads the link
 * from that same field and asks the system to view it.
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

public class KidsEventDetails extends BaseActivity {

	/**
	 * Set once in onCreate, and registerOnline reads it, so the screen expects the "event" extra
	 * that KidsEventsActivity puts on its intent.
	 */
	ObjEvent event;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kidseventdetails);
        
        Bundle extras = getIntent().getExtras();
        
        Gson gson = new Gson();
        // Gson matches JSON keys to ObjEvent field names, so this only works on strings that Gson
        // produced from an ObjEvent, as the events list does.
        event = gson.fromJson(extras.getString("event"), ObjEvent.class);
        
        TextView eventTitle = (TextView)findViewById(R.id.eventTitle);
        TextView eventDetails = (TextView)findViewById(R.id.eventDetails);
        TextView eventDate = (TextView)findViewById(R.id.eventDate);
        TextView eventTime = (TextView)findViewById(R.id.eventTime);
        TextView eventLocation = (TextView)findViewById(R.id.eventLocation);
        TextView eventType = (TextView)findViewById(R.id.eventType);
        
        eventTitle.setText(event.eventName);
        eventDetails.setText(event.eventDescription);
        eventDate.setText(event.eventDate);
        eventTime.setText(event.eventTime);
        eventLocation.setText(event.eventLocation);
        eventType.setText(event.eventType);
	}
	
	public void registerOnline (View v)
	{
        // eventLink is the server's "link" value, passed unchecked; if no app handles it, a
        // message says so.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(event.eventLink));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "This event can't be opened for registration.", Toast.LENGTH_LONG).show();
        }
	}
	
	
}
