/*
 * Shows a borrower account's checkouts, holds and fines, and lets the user renew, freeze, unfreeze
 * or cancel items. onCreate reads the saved accounts from shared preferences and selects the first
 * one through getUserInfo. getUserInfo stores that account's barcode and PIN and starts
 * sendPostRequest, whose background POST returns JSON that is kept in the json field and turned
 * into list rows by configureListView. Item buttons call renewItem, freezeHold or cancelHold,
 * which post an update through updateItemTask and reload the record after a successful reply.
 * Network work runs on AsyncTask threads, and every UI change happens in onPreExecute or
 * onPostExecute.
 */
package com.pritetor.hhhlmobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewRecordActivity extends BaseActivity {

    /**
     * Progress dialog shared by both request tasks: each onPreExecute puts a new dialog here so
     * that the matching onPostExecute can dismiss it.
     */
    ProgressDialog pDialog;
    /**
     * Last parsed server reply. A record reload and an update reply both overwrite it, and
     * configureListView reads the record keys "holds", "checkouts" and "fines" from it.
     */
    JSONObject json;
    WebView webView;
    Button btnPayFines;
    ListView listView;
    AccountItemsAdapter arrayAdapter;
    Button btnViewRecord;
    Button switchAccount;
    TextView topBar;

    /**
     * Set to true in onCreate after the first request has started. configureListView sets it to
     * false later, in the task callback, once a record has been parsed in full.
     */
    Boolean isFirstLoad;

    /**
     * Credentials of the account selected in getUserInfo. Every item action and every reload after
     * an update sends these values, so they must always match the account shown in the top bar.
     */
    String activeBarcode = "";
    String activePIN = "";

    /**
     * The holds and checkouts lists are only reset and cleared here. The rows the adapter shows
     * are collected in accountItems, with checkouts first and holds after them.
     */
    ArrayList<ObjHoldItem> holds = null;
    ArrayList<ObjAccountItem> checkouts = null;
    ArrayList<Object> accountItems = null;
    /**
     * Accounts parsed from shared preferences. Their order matches the names in the switch-account
     * dialog, so a dialog index can be passed straight to getUserInfo.
     */
    ArrayList<ObjUserAccounts> users = new ArrayList<ObjUserAccounts>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewrecord);

        // The user list must be loaded before the visibility check below and before
        // getUserInfo(0). With no saved accounts, users.get(0) throws IndexOutOfBoundsException.
        users = loadUsers();
        listView = (ListView) findViewById(R.id.listView);

        switchAccount = (Button) findViewById(R.id.btnSwitchAccount);
        btnPayFines = (Button) findViewById(R.id.btnPayFines);
        topBar = (TextView) findViewById(R.id.userName);

        String userN = getUserName();
        topBar.setText(userN);

        // The switch button is only useful with two or more accounts. With one account it is made
        // invisible, but it still takes up its space in the layout.
        if (users.size() > 1) {
            switchAccount.setVisibility(View.VISIBLE);
        } else {
            switchAccount.setVisibility(View.INVISIBLE);
        }

        holds = new ArrayList<ObjHoldItem>();
        checkouts = new ArrayList<ObjAccountItem>();
        accountItems = new ArrayList<Object>();

        arrayAdapter = new AccountItemsAdapter(this, 0, accountItems);
        listView.setAdapter(arrayAdapter);

        // This only starts the background request. The list stays empty until onPostExecute parses
        // the reply and calls configureListView.
        getUserInfo(0);

        isFirstLoad = true;
    }

    @Override
    public ArrayList loadUsers() {
        // load users from shared prefs
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.contains("UsersArray")) {
            String jsonUsers = prefs.getString("UsersArray", null);
            Gson gson = new Gson();
            ArrayList<ObjUserAccounts> obj = gson.fromJson(jsonUsers, new TypeToken<List<ObjUserAccounts>>() {
            }.getType());
            Log.e("FOUND", "Found user");
            return obj;
        } else {
            Log.e("NOT FOUND", "Not Found");
            return new ArrayList<ObjUserAccounts>();
        }
    }

    /**
     * Builds a dialog of account names from the users field. The list index the user taps goes to
     * getUserInfo, so the names must stay in the same order as users.
     */
    public void switchAccount(View v) {
        loadUsers();

        int userCount = users.size();

        CharSequence[] names = new CharSequence[userCount];
        for (int i = 0; i < userCount; i++) {
            names[i] = users.get(i).accountName;

            Log.e("USERS", users.get(i).accountName);
            Log.e("NAMES", names[i].toString());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Switch Account");
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getUserInfo(which);
            }
        });
        builder.show();
    }

    /**
     * Makes the account at index the active one and starts loading its record. The adapter and
     * list are replaced with empty ones at once, so the old account's rows vanish while the
     * request runs. Because the task's onPostExecute runs later on the UI thread,
     * configureListView fills these new lists, not the old ones.
     */
    public void getUserInfo(int index) {
        ObjUserAccounts account = users.get(index);
        activePIN = account.accountPassword;
        activeBarcode = account.accountBarcode;

        sendPostRequest(activeBarcode, activePIN, activeBarcode);
        topBar.setText(account.accountName);

        holds = new ArrayList<ObjHoldItem>();
        checkouts = new ArrayList<ObjAccountItem>();
        accountItems = new ArrayList<Object>();

        arrayAdapter = new AccountItemsAdapter(this, 0, accountItems);
        listView.setAdapter(arrayAdapter);
    }

    /**
     * Rebuilds the rows from the json field: checkouts first, then holds, then the fines label and
     * the pay button. Any missing key or wrong type throws inside the try. The rest of the parsing
     * then stops, notifyDataSetChanged is not called, and isFirstLoad keeps its value.
     */
    private void configureListView() {
        TextView lblTotalFines = (TextView) findViewById(R.id.lblFines);
        arrayAdapter.clear();
        holds.clear();
        checkouts.clear();

        try {

            JSONArray jHolds = json.getJSONArray("holds");
            JSONArray jCheckouts = json.getJSONArray("checkouts");

            // Holds are added after every checkout, so the first hold is at the index equal to the
            // checkout count. For example, 3 checkouts and 2 holds give checkout rows 0 to 2, hold
            // rows 3 and 4, and a start index of 3.
            arrayAdapter.intHoldsStartIndex = jCheckouts.length();

            for (int i = 0; i < jCheckouts.length(); i++) {
                JSONObject o = jCheckouts.getJSONObject(i);
                ObjCheckoutItem checkout = new ObjCheckoutItem();

                checkout.itemID = o.getString("record_id");

                String tempTitle = o.getString("title");
                // Titles of 151 or more characters are cut to their first 120 characters plus
                // "...", which gives 123 characters. Titles of 121 to 150 characters are kept
                // whole.
                if (tempTitle.length() > 150)
                    checkout.itemTitle = tempTitle.substring(0, 120) + "...";
                else
                    checkout.itemTitle = tempTitle;

                checkout.itemStatus = o.getString("status");

                // Any nonzero value counts as overdue, so a reply of 2 is treated the same as 1.
                // The four hold flags below use the same zero test.
                if (o.getInt("overdue") == 0)
                    checkout.isOverdue = false;
                else
                    checkout.isOverdue = true;

                accountItems.add(checkout);
            }

            for (int i = 0; i < jHolds.length(); i++) {
                JSONObject o = jHolds.getJSONObject(i);
                ObjHoldItem hold = new ObjHoldItem();
                hold.itemID = o.getString("record_id");
                hold.itemTitle = o.getString("title");
                hold.itemStatus = o.getString("status");
                hold.itemFreezeId = o.getString("freeze_id");

                if (o.getInt("cancellable") == 0)
                    hold.isCancellable = false;
                else
                    hold.isCancellable = true;

                if (o.getInt("frozen") == 0)
                    hold.isFrozen = false;
                else
                    hold.isFrozen = true;

                if (o.getInt("freezeable") == 0)
                    hold.isFreezable = false;
                else
                    hold.isFreezable = true;

                if (o.getInt("ready") == 0)
                    hold.isReady = false;
                else
                    hold.isReady = true;

                accountItems.add(hold);
            }

            // Uses the fines amount string exactly as the server sent it, with no number
            // formatting.
            lblTotalFines.setText("Fines: " + json.getJSONObject("fines").getString("amount"));
            lblTotalFines.setVisibility(View.VISIBLE);


            // The pay button is shown only when "minimum" is exactly 1. This method never hides
            // it.
            if (json.getJSONObject("fines").getInt("minimum") == 1) {
                btnPayFines.setVisibility(View.VISIBLE);
            }

            if (json.getJSONObject("fines").getInt("blocked") == 1) {

            }

            isFirstLoad = false;
            // Tells the adapter that accountItems has changed, so the list redraws with the new
            // rows.
            arrayAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }

    }

    public void renewItem(View v) {
        // The button's tag must hold the item's record id. A view without a tag throws here when
        // toString is called.
        updateItemTask(activeBarcode, activePIN, "renew", v.getTag().toString(), getUserName());
    }

    public void freezeHold(View v) {
        String op = "";
        Button butn = (Button) v;
        // The action comes from the button's label: "freeze" in any letter case sends freeze, and
        // any other label sends unfreeze.
        if (butn.getText().toString().equalsIgnoreCase("freeze"))
            op = "freeze";
        else
            op = "unfreeze";

        updateItemTask(activeBarcode, activePIN, op, v.getTag().toString(), getUserName());
    }

    public void cancelHold(View v) {
        updateItemTask(activeBarcode, activePIN, "cancel", v.getTag().toString(), getUserName());
    }

    /**
     * Posts one action (renew, freeze, unfreeze or cancel) for one item, then shows the server's
     * title and message in a dialog. The execute arguments must stay in the order that
     * doInBackground reads from params[0] to params[4].
     */
    private void updateItemTask(String barcode, String pin, String operation, String itemId, String srcName) {

        class SendUpdateItemPostTask extends AsyncTask<String, String, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // setCancelable(false) keeps the user from dismissing the dialog until
                // onPostExecute dismisses it, so no other action can start while one is running.
                pDialog = new ProgressDialog(ViewRecordActivity.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {

                // These indices follow the argument order of the execute call at the end of
                // updateItemTask.
                String paramUsername = params[0];
                String paramPassword = params[1];
                String operation = params[2];
                String itemid = params[3];
                String srcName = params[4];

                Log.e("PARAMS", paramUsername + " | " + itemid + " | " + operation);

                HttpClient httpClient = new DefaultHttpClient();

                // In a POST request, we don't pass the values in the URL.
                // Therefore we use only the web page URL as the parameter of the
                // HttpPost argument
                HttpPost httpPost = new HttpPost("https://appserver.example/mobile/v2/updateaccount/");

                // Because we are not passing values over the URL, we should have a
                // mechanism to pass the values that can be uniquely separate by the
                // other end.
                // To achieve that we use BasicNameValuePair
                // Things we need to pass with the POST request
                BasicNameValuePair usernameBasicNameValuePair = new BasicNameValuePair("barcode", paramUsername);
                BasicNameValuePair passwordBasicNameValuePair = new BasicNameValuePair("pin", paramPassword);
                BasicNameValuePair itemIDValuePair = new BasicNameValuePair("itemid", itemid);
                BasicNameValuePair operationValuePair = new BasicNameValuePair("action", operation);
                BasicNameValuePair nameValuePair = new BasicNameValuePair("name", srcName);

                // We add the content that we want to pass with the POST request to
                // as name-value pairs
                // Now we put those sending details to an ArrayList with type safe of
                // NameValuePair
                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                nameValuePairList.add(usernameBasicNameValuePair);
                nameValuePairList.add(passwordBasicNameValuePair);
                nameValuePairList.add(itemIDValuePair);
                nameValuePairList.add(operationValuePair);
                nameValuePairList.add(nameValuePair);

                try {
                    // UrlEncodedFormEntity is an entity composed of a list of url-encoded pairs.
                    // This is typically useful while sending an HTTP POST request.
                    UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);

                    // setEntity() hands the entity (here it is urlEncodedFormEntity) to the request.
                    httpPost.setEntity(urlEncodedFormEntity);

                    try {
                        HttpResponse httpResponse = httpClient.execute(httpPost);

                        InputStream inputStream = httpResponse.getEntity().getContent();

                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                        StringBuilder stringBuilder = new StringBuilder();

                        String bufferedStrChunk = null;

                        // readLine drops line breaks, so the chunks are joined with no separators.
                        // This is enough for a JSON reply but does change multi-line text.
                        while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                            stringBuilder.append(bufferedStrChunk);
                        }

                        return stringBuilder.toString();

                    } catch (ClientProtocolException cpe) {
                        System.out.println("First Exception caz of HttpResponese :" + cpe);
                        cpe.printStackTrace();
                    } catch (IOException ioe) {
                        System.out.println("Second Exception caz of HttpResponse :" + ioe);
                        ioe.printStackTrace();
                    } finally {
                        // The finally block runs both after a successful return and after either
                        // exception, so the client's connections are always released.
                        httpClient.getConnectionManager().shutdown();
                    }

                } catch (UnsupportedEncodingException uee) {
                    System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
                    uee.printStackTrace();
                }

                // Reached only after an exception. The null result tells onPostExecute to skip the
                // reply.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The dialog is dismissed before the null check, so it also closes when the
                // request failed.
                if (pDialog.isShowing())
                    pDialog.dismiss();

                // request failed, nothing to show
                if (result == null)
                    return;

                try {
                    Log.e("RESULT", result);

                    // This overwrites the shared json field with the update reply. The reload
                    // started from the Close button replaces it again with a full record.
                    json = new JSONObject(result);
                    AlertDialog.Builder builder = new AlertDialog.Builder(ViewRecordActivity.this);
                    builder.setTitle(json.getString("title"));
                    builder.setMessage(json.getString("message"));


                    // If success is 0, Close only dismisses the dialog. If success is any other
                    // value, Close also reloads the active account so that the list shows the
                    // item's new state.
                    if (json.getInt("success") == 0) {
                        builder.setPositiveButton("Close", null);
                    } else {
                        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendPostRequest(activeBarcode, activePIN, getUserName());
                            }
                        });
                    }
                    builder.show();

                } catch (JSONException e) {
                    Log.e("JSON", e.toString());
                }
            }
        }

        SendUpdateItemPostTask sendPostReqAsyncTask = new SendUpdateItemPostTask();
        sendPostReqAsyncTask.execute(barcode, pin, operation, itemId, srcName);
    }

    private void sendPostRequest(String barcode, String pin, String name) {

        // Downloads the full account record for the given credentials and hands the parsed JSON to
        // configureListView. It is started by getUserInfo and by the Close button after a
        // successful update.
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(ViewRecordActivity.this);
                pDialog.setMessage("Loading...");
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {

                // These indices follow the argument order of the execute call at the end of
                // sendPostRequest: barcode, PIN, then name.
                String paramUsername = params[0];
                String paramPassword = params[1];
                String paramName = params[2];

                System.out.println("*** doInBackground ** paramUsername " + paramUsername);

                HttpClient httpClient = new DefaultHttpClient();

                // In a POST request, we don't pass the values in the URL.
                // Therefore we use only the web page URL as the parameter of the
                // HttpPost argument
                HttpPost httpPost = new HttpPost("https://appserver.example/mobile/v2/viewrecord/");

                // Because we are not passing values over the URL, we should have a
                // mechanism to pass the values that can be uniquely separate by the
                // other end.
                // To achieve that we use BasicNameValuePair
                // Things we need to pass with the POST request
                BasicNameValuePair usernameBasicNameValuePair = new BasicNameValuePair("barcode", paramUsername);
                BasicNameValuePair passwordBasicNameValuePair = new BasicNameValuePair("pin", paramPassword);
                BasicNameValuePair nameValuePair = new BasicNameValuePair("name", paramName);


                // We add the content that we want to pass with the POST request to
                // as name-value pairs
                // Now we put those sending details to an ArrayList with type safe of
                // NameValuePair
                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                nameValuePairList.add(usernameBasicNameValuePair);
                nameValuePairList.add(passwordBasicNameValuePair);
                nameValuePairList.add(nameValuePair);


                try {
                    // UrlEncodedFormEntity is an entity composed of a list of url-encoded pairs.
                    // This is typically useful while sending an HTTP POST request.
                    UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);

                    // setEntity() hands the entity (here it is urlEncodedFormEntity) to the request.
                    httpPost.setEntity(urlEncodedFormEntity);

                    try {
                        HttpResponse httpResponse = httpClient.execute(httpPost);

                        InputStream inputStream = httpResponse.getEntity().getContent();

                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                        StringBuilder stringBuilder = new StringBuilder();

                        String bufferedStrChunk = null;

                        while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                            stringBuilder.append(bufferedStrChunk);
                        }

                        // Returns the whole reply body as a single line, which onPostExecute
                        // parses as a JSON object.
                        return stringBuilder.toString();

                    } catch (ClientProtocolException cpe) {
                        System.out.println("First Exception caz of HttpResponese :" + cpe);
                        cpe.printStackTrace();
                    } catch (IOException ioe) {
                        System.out.println("Second Exception caz of HttpResponse :" + ioe);
                        ioe.printStackTrace();
                    } finally {
                        httpClient.getConnectionManager().shutdown();
                    }

                } catch (UnsupportedEncodingException uee) {
                    System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
                    uee.printStackTrace();
                }

                // Reached only after an exception. onPostExecute then leaves the current list and
                // json untouched.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (pDialog.isShowing())
                    pDialog.dismiss();

                // request failed, nothing to show
                if (result == null)
                    return;

                try {
                    Log.e("RESULT", result);

                    // The reply is stored in the field first because configureListView reads json
                    // directly, not from a parameter. A reply that is not a JSON object is only
                    // logged, and the list stays as it was.
                    json = new JSONObject(result);

                    configureListView();

                } catch (JSONException e) {
                    Log.e("JSON", e.toString());
                }
            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(barcode, pin, name);

    }
}
