/*
 * Drives the catalog search screen. The collection buttons open SearchCollectionActivity with a
 * material filter string. The ISBN button reaches one lookup two ways: ScannerActivity returns a
 * code in "res" to onActivityResult, or a dialog lets the user type one, and either way the code
 * ends up in the ISBN field. ScanISBN then URL-encodes it, queries the lookup service off the UI
 * thread, and reads result, message and title into the msg fields. onPostExecute turns those
 * fields into either a suggest-a-purchase dialog or a browser opened on the returned link.
 */
package com.pritetor.hhhlmobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCatalogActivity extends BaseActivity {
	
	ProgressDialog pDialog;
	/**
	 * The single field ScanISBN reads the code from; both the scanner path and the manual dialog
	 * write into it.
	 */
	EditText ISBN;
	// Set to the not-found answer as each lookup starts, in ScanISBN.onPreExecute.
	String msgResult;
	/**
	 * Title of the not-found dialog.
	 */
	String msgTitle;
	/**
	 * Message of the not-found dialog, or the address opened in the browser when the item is
	 * found.
	 */
	String msgText;
	
	AlertDialog dialog;
	AlertDialog.Builder builder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchcatalog);
		
		// A detached EditText, so a scanned code has a field to land in even if the manual dialog
		// was never shown.
		this.ISBN = new EditText(this);
		
		
        // Google Analytics w/ ScreenView
        Tracker t = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("&t", "appview");
        params.put("&cd", "Books Music Films");
        t.send(params);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK carries the "res" extra; a cancelled scan does nothing.
		if (resultCode == RESULT_OK) {
			String res = data.getStringExtra("res");
			Log.e("S", res);
			// ScanISBN takes no arguments and reads this field, so the code must be set before
			// execute.
			this.ISBN.setText(res);
			
			new ScanISBN().execute();
		}
	}

	
	public void searchCollection(View v) {
		// Each id matches at most one branch; searchAll sends an empty material string and the
		// others a fixed filter string, passed on unchanged.
		int id = v.getId();
		
		if(id == R.id.searchAll) {
			Intent intent = new Intent(this, SearchCollectionActivity.class);
			intent.putExtra("material", "");
			startActivity(intent);
		}
		if(id == R.id.searchDVD) {
			Intent intent = new Intent(this, SearchCollectionActivity.class);
			intent.putExtra("material", "__Ff:facetmediatype:g:g:VIDEO+DVD::");
			startActivity(intent);
			
		}
		if(id == R.id.searchAudiobooks) {
			Intent intent = new Intent(this, SearchCollectionActivity.class);
			intent.putExtra("material", "__Ff:facetmediatype:i:i:BOOK+ON+CD::");
			startActivity(intent);
		}
		if(id == R.id.searchMusic) {
			Intent intent = new Intent(this, SearchCollectionActivity.class);
			intent.putExtra("material", "__Ff:facetmediatype:j:j:MUSIC+CDLw==TAPE::");
			startActivity(intent);
		}
		
	}
	
	public void scanISBN(View v) {
		// Devices without a camera skip the choice and go straight to manual entry.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
	    	dialogBuilder.setTitle("Scan ISBN");
	    	dialogBuilder.setMessage("Would you like to scan an ISBN using your device camera, or enter it manually?");
	    	dialogBuilder.setPositiveButton("Use Camera", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(SearchCatalogActivity.this, ScannerActivity.class);
					// The scanned code comes back through onActivityResult.
					startActivityForResult(intent, 1);
				}
			});
	    	dialogBuilder.setNegativeButton("Manually", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					enterManualISBN();
				}
			});
	    	dialogBuilder.show();
		}
		else {
			enterManualISBN();
		}
	}
    

	public void enterManualISBN() {
		this.builder = new AlertDialog.Builder(this);
		this.builder.setTitle("Enter ISBN");
		this.builder.setMessage("Enter the ISBN you want to search for below.");

		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);

		// A new EditText replaces the field each time, so the lookup reads what was typed in this
		// dialog.
		this.ISBN = new EditText(this);
		this.ISBN.setHint("Enter ISBN Here");
		this.ISBN.setInputType(InputType.TYPE_CLASS_NUMBER);
		layout.addView(ISBN);
		this.builder.setView(layout);

		// The positive button is labelled Cancel and the negative one Search; only Search starts a
		// lookup.
		this.builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		this.builder.setNegativeButton("Search", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new ScanISBN().execute();
			}
		});

		dialog = this.builder.show();
		// The message view exists only once the dialog is shown, so it is looked up after show().
		TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER_HORIZONTAL);
		dialog.show();
	}
	
	private class ScanISBN extends AsyncTask<Void, Void, Void>  {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing progress dialog
			pDialog = new ProgressDialog(SearchCatalogActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

			// A lookup without a readable answer reports not found, not the previous result.
			msgResult = "0";
			msgTitle = "Item Not Found";
			msgText = "We could not find this ISBN in our catalog. Would you like to suggest it as a purchase?";
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// The encoded ISBN is appended directly to this query string.
			String apiUrl = "https://api.example/mobile/v1/isbnlookup.php?isbn=";
			// Creating service handler class instance
			WebService sh = new WebService();
			// Making a request to url and getting response
			String query = SearchCatalogActivity.this.ISBN.getText().toString();
			try {
				// Encoding keeps spaces or & in the typed text from breaking the query; UTF-8 is
				// always supported, so the catch does not run in practice and would leave the raw
				// text.
				query = URLEncoder.encode(query, "utf-8");
			}
			catch (UnsupportedEncodingException uee) {
			}
			String jsonStr = sh.makeServiceCall(apiUrl+query, WebService.GET);

			Log.e("Response: ", "> " + jsonStr);

			if (jsonStr != null) {
				try {
					
					// Expects an array whose first object has result, message and title; for
					// [{"result":"0","message":"m","title":"t"}] the not-found dialog shows t and
					// m. A missing array, element or key throws JSONException, and fields not yet
					// assigned keep the values from onPreExecute.
					JSONArray obj = new JSONArray(jsonStr);
					JSONObject profile = obj.getJSONObject(0);
					
					msgResult = profile.getString("result");
					msgText = profile.getString("message");
					msgTitle = profile.getString("title");
					Log.e("T",jsonStr);
			
				} catch (final JSONException e) {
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
			
			// Only the string 0 means not found; any other result, such as 1, is treated as found.
			if(msgResult.equals("0")) {
				// Item isn't in collection, prompt for purchase
				AlertDialog.Builder builder = new AlertDialog.Builder(SearchCatalogActivity.this);
				builder.setTitle(msgTitle);
				builder.setMessage(msgText);
				builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("Suggest", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Opens the purchase-suggestion page in the browser.
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://library.example/suggest-an-item-for-purchase/"));
						SearchCatalogActivity.this.startActivity(browserIntent);
					}
				});
				builder.show();

				
			}
			else {
				// Item IS in collection
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(msgText));
				SearchCatalogActivity.this.startActivity(browserIntent);
			}
			
		}
	}

}
