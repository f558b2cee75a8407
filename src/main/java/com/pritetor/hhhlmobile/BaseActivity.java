/*
 * Shared base for the app's screens: it loads saved user accounts on creation and supplies click
 * handlers and preference getters to subclasses. Accounts are a JSON list, stored under
 * "UsersArray" in the default shared preferences and read with Gson. The single-account values are
 * the configured flag, barcode, PIN, expiration and name, and they are read from the same
 * preferences on every call, not cached. Subclasses call super.onCreate, which sets the main
 * layout and fills userAccounts, and then set their own layout. The contact dialog turns each list
 * choice into a call, email, text or web intent.
 */
package com.pritetor.hhhlmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {

	/**
	 * Starts empty and is replaced in onCreate by whatever loadUsers returns, so it reflects the
	 * preferences as they were when the screen was last created.
	 */
	ArrayList<ObjUserAccounts> userAccounts = new ArrayList<ObjUserAccounts>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		userAccounts = loadUsers();

	}
	/**
	 * When the key is absent, a new empty list comes back, so first-time users give callers an
	 * empty list rather than null.
	 */
	protected ArrayList loadUsers() {
		SharedPreferences mPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		if (mPrefs.contains("UsersArray")) {
			String json = mPrefs.getString("UsersArray", null);
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
			// builds ObjUserAccounts objects instead of generic maps.
			ArrayList<ObjUserAccounts> UserList = gson.fromJson(json,
					new TypeToken<List<ObjUserAccounts>>() {
					}.getType());
			
			Log.e("Found users", "USERS FOUND");
			return UserList;
		} else {
			Log.e("No users", "NO USERS");
			return new ArrayList<ObjUserAccounts>();
		}
	}

	public void showHomePage(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("https://library.example/"));
		startActivity(intent);
	}
	
    public void goHome(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
    
    public boolean isAccountConfigured() {
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    	return sharedPrefs.getBoolean("CONFIGURED", false);
    }
    
    public String getUserBarcode() {
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    	// Like the other string getters here, a missing key yields "0", so callers cannot tell an
    	// unset value from a stored "0".
    	return sharedPrefs.getString("BARCODE", "0");
    }
    public String getUserPIN() {
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    	return sharedPrefs.getString("PIN", "0");
    }
    public String getExpiration() {
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    	return sharedPrefs.getString("EXPIRATION", "0");
    }
    
    public String getUserName() {
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    	return sharedPrefs.getString("NAME", "0");
    }
    
    public void showContactOptions(View v) {
		// Positions 0 to 4 match the switch cases. Index 2 sends a message/rfc822 intent so email
		// apps answer it, and index 4 reuses showHomePage with a null view, which that handler
		// ignores.
		final CharSequence[] items = {"Call Dix Hills", "Call Melville", "Email Us", "Text Us", "Visit Online"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("How would you like to reach us?");
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int index) {
		    	switch (index) {
		    	case 0:
		    		Intent intentDix = new Intent(Intent.ACTION_CALL);
		    		intentDix.setData(Uri.parse("tel:5555550100"));
		    		startActivity(intentDix);
		    		break;
		    	case 1:
		    		Intent intentMel = new Intent(Intent.ACTION_CALL);
		    		intentMel.setData(Uri.parse("tel:5555550101"));
		    		startActivity(intentMel);
		    		break;
		    	case 2:
		    		Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL,
							new String[] { "info@library.example" });
					try {
						startActivity(i);
					} catch (ActivityNotFoundException ex) {
						Toast toast = Toast
								.makeText(
										BaseActivity.this,
										"You have no email clients installed or configured.",
										Toast.LENGTH_LONG);
						toast.show();
					}

					break;
		    	case 3:
		    		Intent intentText = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:5555550102"));
		    		intentText.putExtra("sms_body", "");
		    		startActivity(intentText);
		    		break;
		    	case 4:
		    		showHomePage(null);
		    		break;
		    	}
		    }
		});
		builder.show();
	}
}
