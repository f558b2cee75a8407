/*
 * A background service that watches for nearby beacons and turns the server's replies into
 * notifications. onStartCommand takes the app-wide BeaconManager, starts monitoring once the
 * manager connects, and installs a listener. On region entry each distinct minor triggers
 * getBeaconMessage, which posts the stored barcode and PIN with the beacon's major and minor on a
 * background thread. The JSON reply is parsed back on the main thread. Each message whose hash is
 * not yet recorded in shared preferences becomes a notification that opens its link.
 */
package com.pritetor.hhhlmobile;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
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

public class BeaconsMonitoringService extends Service {

  private static final String TAG = "estimote";
  private static final String ESTIMOTE_PROXIMITY_UUID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";
  /**
   * Null major and minor make this region match every beacon with this proximity UUID, whatever
   * its major and minor.
   */
  private static final Region REGION_BRIDGEWATER = new Region("rid", ESTIMOTE_PROXIMITY_UUID, null, null);

  private BeaconManager beaconManager;
  /**
   * Holds the minors already requested during the current region entry. It is created in onCreate,
   * which runs before onStartCommand, so the listener never finds it null.
   */
  private ArrayList<Integer> activeBeacons;

  @Override
  public void onCreate() {
    Log.d(TAG, "Beacons monitoring service created");
    activeBeacons = new ArrayList<Integer>();
  }

  @Override
  public void onDestroy() {
    Log.d(TAG, "Beacons monitoring service destroyed");
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    beaconManager = ((HHHLMobileApplication) getApplication()).getBeaconManager();
    // startMonitoring is called from the ready callback, so it runs only after the connection to
    // the beacon service exists.
    beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
      @Override
      public void onServiceReady() {
        try {
          Log.d(TAG, "serviceReady");
          beaconManager.startMonitoring(REGION_BRIDGEWATER);
        } catch (RemoteException e) {
          Log.e(TAG, "Cannot start ranging", e);
        }
      }
    });
    beaconManager.setMonitoringListener(new BeaconManager.MonitoringListener() {

      @Override
      public void onEnteredRegion(Region region, List<Beacon> beacons) {
        Log.d(TAG, "entered");
        // Because the list is cleared first, duplicates are filtered only within one entry event;
        // a later entry requests messages again, and the stored hashes in onPostExecute stop
        // repeats from being shown.
        activeBeacons.clear();
        for (int i = 0; i < beacons.size(); i++) {
			Beacon beacon = beacons.get(i);
			Log.e("BEACON",
					beacon.getMajor() + " " + beacon.getMinor());
			// A repeated minor gets no second request; beacons later in the list still get theirs.
			if (activeBeacons.contains(beacon.getMinor()))
				continue;
			activeBeacons.add(beacon.getMinor());
			getBeaconMessage(beacon.getMajor(),
					beacon.getMinor());
		}
      }

      @Override
      public void onExitedRegion(Region region) {
        Log.d(TAG, "exited");
        activeBeacons.clear();
      }
    });
    Log.d(TAG, "Beacons monitoring service starting");
    // START_STICKY asks the system to recreate the service after it is killed, calling
    // onStartCommand again with a null intent, which this method does not read.
    return START_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
  
  /**
   * These fields are shared by every request task and written only in onPostExecute on the main
   * thread, so each finished reply overwrites the last values.
   */
  int totalResults = 0;
  JSONObject jsonResponse = null;

  private void getBeaconMessage(int major,
			int minor) {

		class SendBeaconRequest extends
				AsyncTask<String, String, String> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(
					String... params) {
				// Parameters arrive in the order execute passes them: major first, then minor,
				// both as decimal strings.
				String major = params[0];
				String minor = params[1];
				
		    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(BeaconsMonitoringService.this.getBaseContext());

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"https://appserver01.example/librarymobile/v2/beacons/");
				NameValuePair barcode = new BasicNameValuePair(
						"barcode", sharedPrefs.getString("BARCODE", "0"));
				NameValuePair pin = new BasicNameValuePair(
						"pin", sharedPrefs.getString("PIN", "0"));
				NameValuePair majorPair = new BasicNameValuePair(
						"major", major);
				NameValuePair minorPair = new BasicNameValuePair(
						"minor", minor);
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(barcode);
				nameValuePair.add(pin);
				nameValuePair.add(majorPair);
				nameValuePair.add(minorPair);
				try {

					// The four pairs go form-encoded in the POST body; for example, major 12 and
					// minor 7 end as major=12&minor=7 after the barcode and pin fields.
					httpPost.setEntity(new UrlEncodedFormEntity(
							nameValuePair));
					try {
						HttpResponse httpResponse = httpClient
								.execute(httpPost);

						HttpEntity httpEntity = httpResponse.getEntity();
						String responses = null;
						try {
							InputStream is = httpEntity.getContent();
							InputStreamReader isr = new InputStreamReader(
									is);
							BufferedReader br = new BufferedReader(
									isr);
							StringBuilder sb = new StringBuilder();

							String line1 = null;
							// readLine strips line breaks and they are not added back, so a
							// multi-line body becomes one joined string; the JSON still parses
							// because newlines between tokens carry no meaning.
							while ((line1 = br.readLine()) != null) {
								sb.append(line1);
							}
							responses = sb.toString();

						} catch (ClientProtocolException e) {
							System.out
									.println("First Exception caz of HttpResponese :"
											+ e);
							e.printStackTrace();
						} catch (IOException ioe) {
							System.out
									.println("Second Exception caz of HttpResponse :"
											+ ioe);
							ioe.printStackTrace();
						}

						// The finally block below still runs before this value is returned and
						// shuts down the connection manager; after a read failure the value is
						// null.
						return responses;

					} catch (ClientProtocolException e) {
						System.out
								.println("First Exception caz of HttpResponese :"
										+ e);
						e.printStackTrace();
					} catch (IOException e) {
						System.out
								.println("Second Exception caz of HttpResponse :"
										+ e);
						e.printStackTrace();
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
				// the request failed, nothing to show
				if (result == null) {
					return;
				}

				try {
					Log.e("response", result);

					jsonResponse = new JSONObject(
							result);
					// The loop is bounded by count, not the array length. If count exceeds the
					// messages array, getJSONObject throws, and the handler below ends processing
					// after the messages already shown.
					totalResults = jsonResponse
							.getInt("count");
					JSONArray eventArray = jsonResponse
							.getJSONArray("messages");
					for (int i = 0; i < totalResults; i++) {
						JSONObject obj = eventArray
								.getJSONObject(i);
						String mess = obj
								.getString("message");
						String link = obj
								.getString("link");
						String hashId = obj.getString("hash");
						// The hash itself is the boolean preference key, in the same preferences
						// as the account data. It is committed before the notification is built,
						// so the message counts as seen from that point on.
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(BeaconsMonitoringService.this.getBaseContext());
						// each message is shown only once, keyed by its hash
						if (sharedPrefs.getBoolean(hashId, false)) {
						
							// A hash already seen is skipped; later messages in the same response
							// are still shown.
							continue;
			    	    } else {
			    	    	sharedPrefs.edit().putBoolean(hashId, true).commit();
			    	    }
						NotificationCompat.Builder mBuilder =
						        new NotificationCompat.Builder(BeaconsMonitoringService.this.getBaseContext())
						        .setSmallIcon(R.drawable.ic_launcher)
						        .setContentTitle("EXAMPLE LIBRARY MOBILE")
						        .setStyle(new NotificationCompat.BigTextStyle()
						        .bigText(mess))
						        .setContentText(mess);
				        
				        // A random id keeps each notification separate instead of replacing an
				        // earlier one.
				        int notificationId = new Random().nextInt();
				        Intent resultIntent = new Intent(Intent.ACTION_VIEW);
				        resultIntent.setData(Uri.parse(link));
				        
				        // Request code 0 is shared, but PendingIntents also differ by intent data,
				        // so messages with different links keep their own targets.
				        PendingIntent resultPendingIntent =
				            PendingIntent.getActivity(
				          BeaconsMonitoringService.this.getBaseContext(),
				          0,
				          resultIntent,
				          PendingIntent.FLAG_UPDATE_CURRENT
				        );
				        mBuilder.setContentIntent(resultPendingIntent);
				        NotificationManager notificationManager =
						        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						    notificationManager.notify(notificationId, mBuilder.build());
					}
					
				} catch (JSONException e) {
					Log.e("ERORJSON", e.toString());
				}

			}

		}
		SendBeaconRequest sendPostRequest = new SendBeaconRequest();
		// AsyncTask runs doInBackground off the main thread and then onPostExecute on it, so the
		// network call never blocks the beacon callback.
		sendPostRequest.execute(Integer.toString(major), Integer.toString(minor));
	}

}
