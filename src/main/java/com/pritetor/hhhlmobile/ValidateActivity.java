/*
 * Posts the barcode and PIN from a background task, then parses the reply on the main thread. On
 * success it saves the account to the default shared preferences and closes; otherwise it shows
 * why the account could not be set up.
 */
package com.pritetor.hhhlmobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Sets up the first account: the barcode and PIN are validated by the server, then the account is
 * stored as the configured one and as the first entry of "UsersArray".
 */
public class ValidateActivity extends BaseActivity {
	private static final String url = "https://appserver.example/library/v2/validate/";
	ProgressDialog pDialog;
	EditText txtBarcode;
	EditText txtPIN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate);
		txtBarcode = (EditText) findViewById(R.id.txtBarcode);
		txtPIN = (EditText) findViewById(R.id.txtPIN);
	}

	public void validate(View v) {
		// Fields are sent as typed, with no empty check; the task reads them by position, barcode
		// first.
		new ValidateAccount().execute(txtBarcode.getText().toString(), txtPIN.getText().toString());
	}

	private class ValidateAccount extends AsyncTask<String, Void, String> {
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards, so the
		 * saved account matches what was posted.
		 */
		String barcode;
		String pin;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ValidateActivity.this);
			pDialog.setMessage("Validating...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			barcode = params[0];
			pin = params[1];
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("barcode", barcode));
			nameValuePairs.add(new BasicNameValuePair("pin", pin));
			// Null when the request fails or the status is 300 or above.
			return new WebService().makeServiceCall(url, WebService.POST, nameValuePairs);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();

			AlertDialog.Builder alert = new AlertDialog.Builder(ValidateActivity.this);
			try {
				// A null or non-JSON result, or a missing key, throws here or below and lands in
				// the Data Error branch.
				JSONObject response = new JSONObject(result);
				// Only the string "1" counts as success; any other value shows the server's
				// message.
				if (response.getString("result").equals("1")) {
					ObjUserAccounts user = new ObjUserAccounts();
					user.accountBarcode = barcode;
					user.accountPassword = pin;
					user.accountName = response.getString("name");
					user.accountPType = response.getString("pType");
					user.cardExpiration = response.getString("expiration");
					// Starts a new list, so any accounts already saved under UsersArray are
					// replaced by this one.
					ArrayList<ObjUserAccounts> users = new ArrayList<ObjUserAccounts>();
					users.add(user);

					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ValidateActivity.this);
					// commit writes synchronously before the alert appears, so the keys are stored
					// once the user sees Success.
					prefs.edit().putBoolean("CONFIGURED", true).putString("BARCODE", barcode)
							.putString("PIN", pin).putString("NAME", user.accountName)
							.putString("EXPIRATION", user.cardExpiration)
							.putString("UsersArray", new Gson().toJson(users)).commit();

					alert.setTitle("Success");
					alert.setMessage(response.getString("message"));
					alert.setPositiveButton("Close", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// Closing the success alert also finishes the screen; the failure
							// alerts leave it open so the user can retry.
							finish();
						}
					});
				} else {
					alert.setTitle("Invalid Information");
					alert.setMessage(response.getString("message"));
					alert.setPositiveButton("Close", null);
				}
			} catch (Exception e) {
				alert.setTitle("Data Error");
				alert.setMessage("There was a problem verifying your information. Please try again later.");
				alert.setPositiveButton("Close", null);
			}
			alert.show();
		}
	}
}
