/*
 * Lists events fetched from a web endpoint and opens one in EventDetails when tapped. The "mode"
 * extra decides whether a fetch starts on creation (all or current events) or waits for
 * startSearch. Each fetch is a new GetEvents task: it shows a modal dialog, requests and parses a
 * JSON array off the UI thread, then swaps the results into the list the adapter displays.
 */
package com.pritetor.hhhlmobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsActivity extends BaseActivity {
	
	private ProgressDialog pDialog;
	private static final String TAG_NAME = "title";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_LOCATION = "location";
	private static final String TAG_LINK = "link";
	private static final String TAG_TIME = "time";
	private static final String TAG_DATE = "date";
	private static final String TAG_TYPE = "type";
	
	/**
	 * Base endpoint; the query and range parameters are appended in doInBackground.
	 */
	private static String url = "https://appserver01.example/mobile/v2/events/";
	
	public static final int MODE_ALL = 0;
	public static final int MODE_TODAY = 1;
	public static final int MODE_SEARCH = 2;
	
	EditText txtSearchTerms;
	Button btnSearch;
	ListView lstEvents;
	EventsAdapter arrayAdapter;
	ArrayList<ObjEvent> events = null;
	/**
	 * Range parameter appended after query=..., hence the leading ampersand.
	 */
	String output = "&range=all";
	int iMode = MODE_ALL;
	
	
	JSONArray jsonEvents = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_events);
		lstEvents = (ListView)findViewById(R.id.lstText);
		events = new ArrayList<ObjEvent>();
		arrayAdapter = new EventsAdapter(this, R.layout.cell_event, events);
		lstEvents.setAdapter(arrayAdapter);
		
		lstEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes events directly because events is the adapter's backing list;
				// the chosen event travels to EventDetails as JSON.
				ObjEvent selectedEvent = events.get(position);
				Intent i = new Intent(EventsActivity.this, EventDetails.class);
				
				Gson gson = new Gson();
				String json = gson.toJson(selectedEvent);
				i.putExtra("event", json);
				startActivity(i);

			}

		});
		
		txtSearchTerms = (EditText)findViewById(R.id.txtEventTerms);
		btnSearch = (Button)findViewById(R.id.btnSearch);
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			iMode = extras.getInt("mode", MODE_ALL);
		}
		
		// Only MODE_ALL and MODE_TODAY fetch at once; MODE_SEARCH waits for startSearch, and an
		// unknown mode sets a range but fetches nothing.
		switch (iMode) {
		case MODE_ALL:
			output = "&range=all";
			new GetEvents().execute();
			break;
		case MODE_TODAY:
			output = "&range=current";
			new GetEvents().execute();
			break;
		case MODE_SEARCH:
			output = "&range=all";
			break;
		default:
			output = "&range=all";
		}
		
		
	}
	
	
	/**
	 * Empty search text shows a dialog instead of fetching; otherwise every range is searched with
	 * the typed terms.
	 */
	public void startSearch (View v) {
		if (txtSearchTerms.getText().length() < 1) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle("Invalid Search");
			b.setMessage("You have not entered any event keywords to search for.");
			b.setPositiveButton("Close", null);
			b.show();
		} else {
			output = "&range=all";
			new GetEvents().execute();
		}
	}
	
	/**
	 * A fresh instance is needed for each fetch, since an AsyncTask runs only once.
	 */
	private class GetEvents extends AsyncTask<Void, Void, Void> {
		// Filled in the background; the list the adapter shows takes it over in onPostExecute.
		ArrayList<ObjEvent> fetched = new ArrayList<ObjEvent>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(EventsActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Creating service handler class instance
			WebService sh = new WebService();
			
			// Example: "story time" encodes as "story+time", giving
			// url?query=story+time&range=all; with an empty field the query parameter is empty.
			String SearchQuery = txtSearchTerms.getText().toString();
			String encoded = "";
			try {
				encoded = URLEncoder.encode(SearchQuery, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				// utf-8 is always available; the query stays empty otherwise
			}
			
			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(url+"?query="+encoded+output, WebService.GET);
			

			Log.d("Response: ", "> " + jsonStr);

			if (jsonStr != null) {
				try {
					
					// The response must be a top-level array whose objects each carry all seven
					// keys. A missing key makes getString throw, which ends the loop and keeps the
					// events already parsed.
					jsonEvents = new JSONArray(jsonStr);
					
					// looping through all events
					for (int i = 0; i < jsonEvents.length(); i++) {
						JSONObject c = jsonEvents.getJSONObject(i);
						
						ObjEvent event = new ObjEvent();

						event.eventName = c.getString(TAG_NAME);
						event.eventLocation = c.getString(TAG_LOCATION);
						event.eventTime = c.getString(TAG_TIME);
						event.eventDate = c.getString(TAG_DATE);
						event.eventType = c.getString(TAG_TYPE);
						event.eventDescription = c.getString(TAG_DESCRIPTION);
						event.eventLink = c.getString(TAG_LINK);
						Log.e("T", jsonStr);
						fetched.add(event);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			

			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();
			
			/**
			* Updating parsed JSON data into ListView
			* */
			// A null response leaves the list empty.
			events.clear();
			// Mutating the list the adapter was built with lets notifyDataSetChanged redraw the
			// rows.
			events.addAll(fetched);
			arrayAdapter.notifyDataSetChanged();
			lstEvents.setAdapter(arrayAdapter);
			arrayAdapter.notifyDataSetChanged();
			
			
			findViewById(R.id.layoutBG).requestFocus();
			
		}

	}

}
