/*
 * Turns each ObjEvent into a list row from the layout resource given to the constructor. The row
 * shows the title, "date @ time", and "type Program -- location".
 */
package com.pritetor.hhhlmobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class EventsAdapter extends ArrayAdapter<ObjEvent> {
	String response;
	int resource;
	Context context;

	public EventsAdapter(Context context, int resource, List<ObjEvent> events) {
		super(context, resource, events);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ObjEvent cEvent = getItem(position);
		LinearLayout ll;

		// New rows inflate the layout into a LinearLayout wrapper, and recycled rows are cast back
		// to LinearLayout, so convertView is always one made here.
		if (convertView == null) {
			ll = new LinearLayout(getContext());
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(resource, ll, true);
		} else {
			ll = (LinearLayout) convertView;
		}

		TextView title = (TextView) ll.findViewById(R.id.eventTitle);
		TextView date = (TextView) ll.findViewById(R.id.eventDateTime);
		TextView location = (TextView) ll.findViewById(R.id.eventLocationType);
		
		title.setText(cEvent.eventName);
		date.setText(cEvent.eventDate + " @ " + cEvent.eventTime);
		// Example: type "Teen" and location "Main" give "Teen Program -- Main".
		location.setText(cEvent.eventType + " Program" + " -- " + cEvent.eventLocation);

		return ll;
	}
}
