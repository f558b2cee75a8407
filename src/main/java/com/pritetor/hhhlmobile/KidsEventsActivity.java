/*
 * Lists kids' events fetched from a JSON web service and opens a detail screen for the event that
 * is tapped. The "mode" extra chooses the range parameter and whether a fetch starts at once; in
 * search mode nothing loads until startSearch runs. Each fetch is a GetEvents task. It shows a
 * progress dialog, builds the request URL in the background from the search box text and the
 * output field, and parses the reply into ObjEvent objects. Then, on the UI thread, it replaces
 * the shared events list and refreshes the adapter.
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

public class KidsEventsActivity extends BaseActivity {
	
	EventsAdapter                 arrayAdapter;
	ListView                      lstEvents;
	Button                        btnSearch;
	
	/**
	 * The adapter's backing list. It is created in onCreate and refilled only in onPostExecute, on
	 * the UI thread.
	 */
	ArrayList<ObjEvent>           events         = null;
	EditText                      txtSearchTerms;
	private ProgressDialog        pDialog;
	/**
	 * Range suffix added to each request; only today mode sets "&range=current", and every other
	 * path, startSearch included, sets "&range=all".
	 */
	String                        output         = "&range=all";
	int                           iMode          = MODE_ALL;
	
	public static final int MODE_ALL             = 0;
	public static final int MODE_TODAY           = 1;
	public static final int MODE_SEARCH          = 2;
	
	private static String url = "https://appserver.example/hhhlmobile/v2/events/";
	
	JSONArray jsonEvents = null;

	// JSON Node names
    private static final String TAG_NAME         = "title";
    private static final String TAG_LOCATION     = "location";
    private static final String TAG_TYPE         = "type";
    private static final String TAG_TIME         = "time";
    private static final String TAG_DESCRIPTION  = "description";
    private static final String TAG_DATE         = "date";
    private static final String TAG_LINK         = "link";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kidsevents);
        
        lstEvents   = (ListView)findViewById(R.id.lstText);
	    
	    events      = new ArrayList<ObjEvent> ();
	    arrayAdapter = new EventsAdapter(this,R.layout.cell_event,events);
	    
	    lstEvents.setAdapter(arrayAdapter);
	    
	    lstEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int index, long id) {
				// index matches the list position because the adapter is built over this same
				// events list.
				ObjEvent event = events.get(index);
				
				Intent i = new Intent(KidsEventsActivity.this,KidsEventDetails.class);
				Gson gson = new Gson();
				// KidsEventDetails rebuilds the ObjEvent from this string with Gson.
				String serialized = gson.toJson(event);
				
				i.putExtra("event", serialized);
				
				startActivity(i);
			}
	    	
	    });
	    
	    txtSearchTerms = (EditText)findViewById(R.id.txtEventTerms);
	    btnSearch      = (Button)findViewById(R.id.btnSearch);
	    
	    Bundle extras = getIntent().getExtras(); 
	    if(extras !=null)
	    {
	        iMode = extras.getInt("mode",MODE_ALL);
	    }
	    
	    // Example: MODE_TODAY gives "&range=current" and starts a fetch at once, while MODE_SEARCH
	    // and unknown values only set "&range=all" and wait for startSearch.
	    switch (iMode)
	    {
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
			 break;
	    }
	    
    }
	
	public void startSearch (View v)
	{	
		// An empty box shows an alert instead of fetching; any text that is not empty, even spaces
		// only, starts a fetch.
		if (txtSearchTerms.getText().length()<1)
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(KidsEventsActivity.this);
			alertDialog.setTitle("Invalid Search");
	        alertDialog.setMessage("You have not entered any event keywords to search for.");
	        alertDialog.setPositiveButton("Close", null);
	        alertDialog.show();	
		}
		else
		{
			// Resets the range, so a search covers all events whatever mode opened the screen.
			output = "&range=all";
			new GetEvents().execute();
		}
	}
	
	/**
	 * Each execute call creates a new task with its own fetched list, so overlapping fetches share
	 * no partial results; whichever finishes last decides what the list shows.
	 */
	private class GetEvents extends AsyncTask<Void, Void, Void> {
		// Filled in the background; the list the adapter shows takes it over in onPostExecute.
		ArrayList<ObjEvent> fetched = new ArrayList<ObjEvent>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Showing progress dialog
			pDialog = new ProgressDialog(KidsEventsActivity.this);
			pDialog.setMessage("Please wait...");
			// It can't be cancelled, so the dialog covers the screen until onPostExecute dismisses
			// it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			
			WebService sh = new WebService();

			// Making a request to url and getting response
			
			String encodedSearchTerms = "";
			// In the modes that fetch at once the box is usually empty, which gives "query=" with
			// no terms.
			String searchString = txtSearchTerms.getText().toString();
			
			try {
				// Encodes spaces and symbols for the URL; for example, "story time" becomes
				// "story+time". If the catch ran, the terms would stay empty, but every Java
				// platform supports UTF-8.
				encodedSearchTerms = URLEncoder.encode(searchString, "utf-8");
			}
			catch (UnsupportedEncodingException e) {}
			
			// Example: the terms "lego" in today mode give url +
			// "?query=lego&range=current&kids=1".
			String requestURL = url+"?query="+encodedSearchTerms+output+"&kids="+"1";
			
			Log.e("URL",requestURL);
			
			// Blocks this background thread until the reply arrives; the reply must be a top-level
			// JSON array.
			String jsonStr = sh.makeServiceCall(requestURL, WebService.GET);
			

			Log.d("Response: ", "> " + jsonStr);

			if (jsonStr != null) {
				try {
					// Getting JSON Array node
					jsonEvents = new JSONArray(jsonStr);

					
					// Getting event list 
					for (int i = 0; i < jsonEvents.length(); i++) {
						JSONObject e = jsonEvents.getJSONObject(i);
						
						ObjEvent event = new ObjEvent();
						

						// getString throws when a key is missing. The loop then stops, and the
						// events read before it are listed.
						event.eventName        = e.getString(TAG_NAME);
						event.eventLocation    = e.getString(TAG_LOCATION);
						event.eventTime        = e.getString(TAG_TIME);
						event.eventDate        = e.getString(TAG_DATE);
						event.eventType        = e.getString(TAG_TYPE);
						event.eventDescription = e.getString(TAG_DESCRIPTION);
						event.eventLink        = e.getString(TAG_LINK);
						
						Log.e("T",jsonStr);
						
						fetched.add(event);
					}
				} catch (JSONException e) {
					// A reply that is not a JSON array also lands here, with nothing added.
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
			// The list is refilled here, on the UI thread; a null response leaves it empty.
			events.clear();
			events.addAll(fetched);
			arrayAdapter.notifyDataSetChanged();
			lstEvents.setAdapter(arrayAdapter);
		    arrayAdapter.notifyDataSetChanged();
		    
		    // Moves focus off the search box and onto the background layout.
		    findViewById(R.id.layoutBG).requestFocus();
		}
	}
}
