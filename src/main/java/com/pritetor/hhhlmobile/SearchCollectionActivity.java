/*
 * Runs each search as a background task. onPreExecute shows a blocking progress dialog, and
 * doInBackground fetches and parses the JSON result list. onPostExecute then swaps that list into
 * the shared items list, which the adapter displays and item taps index into.
 */
package com.pritetor.hhhlmobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the catalog within the material facet given in the "material" extra ("" for all) and
 * lists the matching items; a tap opens the item's link.
 */
public class SearchCollectionActivity extends BaseActivity {
	private static final String url = "https://api.example/mobile/v1/search.php";

	ProgressDialog pDialog;
	EditText txtSearchTerms;
	ListView lstResults;
	CatalogAdapter arrayAdapter;
	/**
	 * The adapter is built on this same list, so it must be changed in place and never reassigned.
	 */
	ArrayList<ObjItem> items = new ArrayList<ObjItem>();
	String material = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchcollection);
		// Read once at creation; every search sends this facet along with the typed terms.
		material = getIntent().getStringExtra("material");

		txtSearchTerms = (EditText) findViewById(R.id.txtSearchTerms);
		lstResults = (ListView) findViewById(R.id.lstResults);
		arrayAdapter = new CatalogAdapter(this, R.layout.cell_catalog, items);
		lstResults.setAdapter(arrayAdapter);
		lstResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Works because the adapter shows items in the same order as this list.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).link)));
			}
		});
	}

	public void startSearch(View v) {
		// Only an empty box is refused; a box holding only spaces still searches.
		if (txtSearchTerms.getText().length() < 1) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle("Invalid Search");
			b.setMessage("You have not entered any keywords to search for.");
			b.setPositiveButton("Close", null);
			b.show();
		} else {
			new SearchCatalog().execute(txtSearchTerms.getText().toString());
		}
	}

	private class SearchCatalog extends AsyncTask<String, Void, ArrayList<ObjItem>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SearchCollectionActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected ArrayList<ObjItem> doInBackground(String... params) {
			ArrayList<ObjItem> found = new ArrayList<ObjItem>();
			String query = "";
			String facet = "";
			try {
				// Form-encodes the terms, so "river song" is sent as "river+song".
				query = URLEncoder.encode(params[0], "utf-8");
				facet = URLEncoder.encode(material, "utf-8");
			} catch (UnsupportedEncodingException e) {
				// utf-8 is always available
			}
			// A null from this call means the request failed or the status was 300 or more.
			String jsonStr = new WebService().makeServiceCall(url + "?query=" + query + "&material=" + facet, WebService.GET);
			if (jsonStr == null) {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
				// Returns an empty list, so onPostExecute clears the previous results.
				return found;
			}
			try {
				JSONArray results = new JSONArray(jsonStr);
				// A missing key or a non-object entry throws and ends the loop; items parsed
				// before it are still returned.
				for (int i = 0; i < results.length(); i++) {
					JSONObject o = results.getJSONObject(i);
					ObjItem item = new ObjItem();
					item.title = o.getString("title");
					item.link = o.getString("link");
					item.coverimage = o.getString("coverimage");
					found.add(item);
				}
			} catch (JSONException e) {
				Log.e("JSON", e.toString());
			}
			return found;
		}

		@Override
		protected void onPostExecute(ArrayList<ObjItem> found) {
			super.onPostExecute(found);
			if (pDialog.isShowing())
				pDialog.dismiss();
			// Clear then addAll keeps the adapter's list object, and notifyDataSetChanged redraws
			// it.
			items.clear();
			items.addAll(found);
			arrayAdapter.notifyDataSetChanged();
			// Moves focus off the search box to the layout behind it.
			findViewById(R.id.layoutBG).requestFocus();
		}
	}
}
