package com.pritetor.hhhlmobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AccountActivity extends BaseActivity {
	ProgressDialog pDialog;
	String strMessage;

	ArrayList<ObjUserAccounts> users = new ArrayList<ObjUserAccounts>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);

		// Get tracker.
		Tracker t = GoogleAnalytics.getInstance(this).getTracker("");
		HashMap<String, String> dimensions = new HashMap<String, String>();
		dimensions.put("", "appview");
		dimensions.put("", "My Account");
		t.send(dimensions);

		// Load array of users
		users = loadUsers();

	}

	@Override
	public ArrayList loadUsers() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		if (prefs.contains("UsersArray")) {
			String jsonSavedUsers = prefs.getString("UsersArray", null);

			Gson gson = new Gson();

			ArrayList arrSavedUsers = gson.fromJson(jsonSavedUsers,
					new TypeToken<List<ObjUserAccounts>>() {
					}.getType());

			Log.e("Found users", "USERS FOUND");

			return arrSavedUsers;
		} else {
			Log.e("No users", "NO USERS");
			return new ArrayList<ObjUserAccounts>();
		}
	}

	// Displays message if user attempts to add account already added.
	private void showDuplicateAccountMessage() {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(AccountActivity.this);
		dlgAlert.setTitle("Account Already Added");
		dlgAlert.setMessage("This account is already verified.");
		dlgAlert.setPositiveButton("Close", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dlgAlert.show();
	}

	public void showAccount(View v) {
		if (isAccountConfigured()) {
			Intent intent = new Intent(AccountActivity.this,
					ViewRecordActivity.class);
			startActivity(intent);
		} else {
			//Display account not configured message
			showAccountConfigureMessage();
		}
	}

	public void showCardRenewal(View v) {
		if (isAccountConfigured()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://library-site.example/card-renewal.html"));
			startActivity(i);
		} else {
			//Display account not configured message
			showAccountConfigureMessage();
		}
	}

	public void menuDigitalCard(View v) {
		if (isAccountConfigured()) {
			Intent intent = new Intent(AccountActivity.this,
					DigitalCardActivity.class);
			startActivity(intent);
		} else {
			//Display account not configured message
			showAccountConfigureMessage();
		}
	}
	
	public void addAccount(View v) {
		if (isAccountConfigured()) {
			askForCredentials();
		} else {
			//Display account not configured message
			showAccountConfigureMessage();
		}
	}

	public void menuSetupAccount(View v) {
		Intent intent = new Intent(AccountActivity.this, ValidateActivity.class);
		startActivity(intent);
	}

	//Displays alert message regarding account not configured
	private void showAccountConfigureMessage() {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(AccountActivity.this);
		dlgAlert.setTitle("Account Not Configured");
		dlgAlert.setMessage("You must validate your information before you can access this.");
		dlgAlert.setPositiveButton("Close", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dlgAlert.show();
	}

	// Asks for the credentials of another account and validates them.
	private void askForCredentials() {

		final Dialog dialog = new Dialog(AccountActivity.this);

		dialog.setContentView(R.layout.add_account);
		dialog.setTitle("Add Account");
		final EditText editTextUserName = (EditText) dialog
				.findViewById(R.id.editTextUserNameToLogin);
		final EditText editTextPassword = (EditText) dialog
				.findViewById(R.id.editTextPasswordToLogin);

		Button btnSignIn = (Button) dialog.findViewById(R.id.buttonSignIn);

		btnSignIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean boolFoundAccount = false;
				String strGivenUsername = editTextUserName.getText().toString();
				String strGivenPassword = editTextPassword.getText().toString();

				//Check if this account was already added to users array
				users = loadUsers();
				for (int i = 0; i < users.size(); i++) {
					ObjUserAccounts user = users.get(i);
					if (user.accountBarcode.equalsIgnoreCase(strGivenUsername)) {
						Log.e("account", user.accountBarcode);
						boolFoundAccount = true;
					}
				}

				//Display message if this account is already configured
				if (boolFoundAccount == true) {
					showDuplicateAccountMessage();
				} else {
					// Send Validation
					sendPostRequest(strGivenUsername, strGivenPassword);
				}

				dialog.dismiss();

			}
		});

		dialog.show();
	}

	private void sendPostRequest(final String username, final String password) {

		class SendPostReqAsyncTask extends
				AsyncTask<String, Void, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// Show progress dialog.
				pDialog = new ProgressDialog(AccountActivity.this);
				pDialog.setMessage("Validating...");
				pDialog.setCancelable(false);
				pDialog.show();

			}

			@Override
			protected String doInBackground(String... params) {

				String paramUsername = params[0];
				String paramPassword = params[1];

				System.out.println("*** doInBackground ** paramUsername "
						+ paramUsername);

				HttpClient httpClient = new DefaultHttpClient();

				// In a POST request, we don't pass the values in the URL.
				// Therefore we use only the web page URL as the parameter of
				// the HttpPost argument
				HttpPost httpPost = new HttpPost("https://appserver.example/library/v2/validate/");

				// Because we are not passing values over the URL, we should
				// have a mechanism to pass the values that can be
				// uniquely separate by the other side.
				// To achieve that, we use BasicNameValuePair
				// Things we need to pass with the POST request
				BasicNameValuePair usernameBasicNameValuePair = new BasicNameValuePair(
						"barcode", paramUsername);
				BasicNameValuePair passwordBasicNameValuePair = new BasicNameValuePair(
						"pin", paramPassword);

				// We add the content that we want to pass with the POST request
				// to as name-value pairs
				// Now we put those sending details to an ArrayList with type
				// safe of NameValuePair
				List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
				nameValuePairList.add(usernameBasicNameValuePair);
				nameValuePairList.add(passwordBasicNameValuePair);

				try {
					// UrlEncodedFormEntity is an entity composed of a list of
					// url-encoded pairs.
					// This is typically useful while sending an HTTP POST
					// request.
					UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
							nameValuePairList);

					// setEntity() hands the entity (here it is
					// urlEncodedFormEntity) to the request.
					httpPost.setEntity(urlEncodedFormEntity);

					try {
						HttpResponse httpResponse = httpClient.execute(httpPost);

						InputStream inputStream = httpResponse.getEntity().getContent();

						InputStreamReader inputStreamReader = new InputStreamReader(
								inputStream);

						BufferedReader bufferedReader = new BufferedReader(
								inputStreamReader);

						StringBuilder stringBuilder = new StringBuilder();

						String bufferedStrChunk = null;

						while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
							stringBuilder.append(bufferedStrChunk);
						}

						return stringBuilder.toString();

					} catch (ClientProtocolException cpe) {
						System.out
								.println("First Exception caz of HttpResponese :"
										+ cpe);
						cpe.printStackTrace();
					} catch (IOException ioe) {
						System.out
								.println("Second Exception caz of HttpResponse :"
										+ ioe);
						ioe.printStackTrace();
					} finally {
						httpClient.getConnectionManager().shutdown();
					}

				} catch (UnsupportedEncodingException uee) {
					System.out
							.println("An Exception given because of UrlEncodedFormEntity argument :"
									+ uee);
					uee.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// Dismiss progress dialog.
				if (pDialog.isShowing())
					pDialog.dismiss();

				// Check if result is valid.
				try {
					//Creating JSON object from response
					JSONObject response = new JSONObject(result);

					//Check if account is valid
					if (response.getString("result").equalsIgnoreCase("0")) {
						//Display alert regarding invalid information
						strMessage = response.getString("message");
						AlertDialog.Builder alert = new AlertDialog.Builder(AccountActivity.this);
						alert.setTitle("Invalid Information");
						alert.setMessage(strMessage);
						alert.setPositiveButton("Close", null);
						alert.show();
					} else {
						//Add user to users array and store it in shared preferences
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AccountActivity.this);
						ObjUserAccounts newUser = new ObjUserAccounts();
						newUser.accountBarcode = username;
						newUser.accountPassword = password;
						newUser.accountPType = response.getString("pType");
						newUser.accountName = response.getString("name");
						newUser.cardExpiration = response.getString("expiration");
						Log.v("Response", response.toString());

						//Add new user to json array and save it to internal storage
						users.add(newUser);
						Gson gson = new Gson();
						String strUsersArray = gson.toJson(users);
						Log.e("JSON", "Saved " + users.size() + " users");
						prefs.edit().putString("UsersArray", strUsersArray).commit();

						//Set account configured in preferences
						prefs.edit().putBoolean("CONFIGURED", true).commit();

						//Display alert regarding success
						AlertDialog.Builder alert = new AlertDialog.Builder(AccountActivity.this);
						alert.setTitle("Success");
						alert.setMessage(response.getString("message"));
						alert.setPositiveButton("Close", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								finish();
							}
						});
						alert.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					AlertDialog.Builder alert = new AlertDialog.Builder(AccountActivity.this);
					alert.setTitle("Data Error");
					alert.setMessage("There was a problem verifying your information. Please try again later.");
					alert.setPositiveButton("Close", null);
					alert.show();
				}
			}
		}

		SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
		sendPostReqAsyncTask.execute(username, password);
	}

}
