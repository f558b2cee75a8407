/*
 * Watches three beacon regions and, when a beacon with major 11746 and minor 1100 is reported on
 * entry, fetches the patron's circulation status from the server and posts up to three
 * notifications. onStartCommand takes the shared BeaconManager from the application and connects
 * to it. It starts monitoring once the connection is ready and installs the entry listener. The
 * listener and the CheckBeaconCirculation task share state through default SharedPreferences: the
 * CONFIGURED flag, the stored barcode and PIN, and a per-day key that the task sets before its
 * request. Each AsyncTask does its network call on a worker thread and builds its notifications in
 * onPostExecute.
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
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Monitors the beacon regions and, when the circulation beacon is entered, asks the server
 * for the user's holds, fines and overdues and shows them as notifications.
 */
public class BeaconsMonitoringServiceOld extends Service
{
	/**
	 * All three regions use this proximity UUID and major 11746 and differ only in their minor, so
	 * the minor alone tells them apart.
	 */
	private static final String ESTIMOTE_PROXIMITY_UUID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";
	/**
	 * The listener acts only on beacons with this minor, 1100; beacons with minor 1200 or 1300 are
	 * monitored but lead to no action in the listener, and all three regions carry the same
	 * identifier string "rid".
	 */
	private static final Region REGION_CIRCULATION = new Region("rid", ESTIMOTE_PROXIMITY_UUID, 11746, 1100);
	private static final Region REGION_EVENTS = new Region("rid", ESTIMOTE_PROXIMITY_UUID, 11746, 1200);
	private static final Region REGION_EVENTS2 = new Region("rid", ESTIMOTE_PROXIMITY_UUID, 11746, 1300);
	private static final String TAG = "estimote";

	/**
	 * Taken from the application on each start, so the service and the rest of the app share one
	 * manager; the callbacks below read this field.
	 */
	private BeaconManager beaconManager;

	@Override
	public void onCreate()
	{
		Log.d(TAG, "Beacons monitoring service created");
	}

	@Override
	public void onDestroy()
	{
		Log.d(TAG, "Beacons monitoring service destroyed");
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * Every start repeats the connect and replaces the monitoring listener, and START_STICKY asks
	 * Android to recreate the service after it is killed, calling this method again with a null
	 * intent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Link Beacon Manager from application
		beaconManager = ((HHHLMobileApplication) getApplication()).getBeaconManager();

		// Sets up monitoring: connects to the beacon service and registers a service ready callback.
		beaconManager.connect(new BeaconManager.ServiceReadyCallback()
		{
			@Override
			public void onServiceReady()
			{
				// Monitoring can only start once the connection reports ready; if one
				// startMonitoring call throws, the regions after it are not started.
				try
				{                Log.d(TAG, "serviceReady");
					beaconManager.startMonitoring(REGION_CIRCULATION);
					beaconManager.startMonitoring(REGION_EVENTS);
					beaconManager.startMonitoring(REGION_EVENTS2);
				}
				catch (RemoteException e)
				{
					Log.e(TAG, "Cannot start ranging", e);
				}
			}
		});

		beaconManager.setMonitoringListener(new BeaconManager.MonitoringListener()
		{
			// Decisions use each reported beacon's major and minor, not the region argument.
			@Override
			public void onEnteredRegion(Region region, List<Beacon> beacons)
			{
				Log.e(TAG, "entered");

				for (int i = 0; i < beacons.size(); i++)
				{
					Beacon beacon = beacons.get(i);
					Log.e("BEACON", beacon.getMajor() + " " + beacon.getMinor());

					// A beacon with any other major returns from the callback, so beacons later in
					// the list are not examined.
					if (beacon.getMajor() == 11746)
					{
						// Keys are a prefix plus the day as dd-MM-yyyy in the default time zone,
						// so a fresh key applies on each calendar day.
						DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
						Date today = new Date();
						String currentDate = df.format(today);

						String adultevents = "adultevents" + currentDate;
						String teenevents = "teenevents" + currentDate;
						String circulation = "circulation" + currentDate;

						if (beacon.getMinor() == 1100)
						{

							// Get preferences
							SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

							// Like isAccountConfigured below, this defaults to false when CONFIGURED
							// was never stored.
							if (settings.getBoolean("CONFIGURED", false))
							{
								// Both branches start the same request; this flag only decides
								// whether the analytics event is sent, and it defaults to true
								// when today's key is absent.
								boolean bNotify = settings.getBoolean(circulation, true);

								if (bNotify)
								{
									Log.e("CIRC PREF", "CIRC");
									// The task's onPreExecute marks today's circulation key before
									// the request runs in the background.
									new CheckBeaconCirculation().execute();

									// The event has no label: the patron's barcode stays out of
									// analytics.
									GoogleAnalytics.getInstance(getApplicationContext())
											.getTracker("UA-XXXXXXXX-X")
											.send(MapBuilder.createEvent("iBeacon", "Circulation",
													null, null).build());

								}
								else
								{
									Log.e("DONE", "DONE ALREADY");
									new CheckBeaconCirculation().execute();
								}
							}
							else
							{
								Log.e("NOT CONFIGURE", " ");
								// Returning here also stops checking any remaining beacons in the
								// list.
								return;
							}

						}

					}
					else
					{
						return;
					}
				}
			}

			@Override
			public void onExitedRegion(Region region)
			{
				Log.d(TAG, "exited");
			}
		});

		Log.d(TAG, "Beacons monitoring service starting");

		return START_STICKY;
	}

	//Check Circulation
	private class CheckBeaconCirculation extends AsyncTask<String, String, String>
	{
		/**
		 * Defaults to false, like the CONFIGURED check in the monitoring listener.
		 */
		public boolean isAccountConfigured()
		{
			// Get preferences
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			return settings.getBoolean("CONFIGURED", false);
		}

		public String getUserBarcode()
		{
			// Get preferences
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			// Falls back to "0" when no barcode has been stored, and that value is posted as is.
			return settings.getString("BARCODE", "0");
		}

		public String getUserPIN()
		{
			// Get preferences
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			// Same "0" fallback for the PIN.
			return settings.getString("PIN", "0");
		}

		/**
		 * Runs before doInBackground and stores today's circulation key as true; commit writes
		 * synchronously, so the key is saved before the request starts.
		 */
		protected void onPreExecute()
		{
			super.onPreExecute();

			DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
			Date today = new Date();
			String currentDate = df.format(today);

			String circulation = "circulation" + currentDate;

			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(circulation, true);
			editor.commit();
		}

		@Override
		protected String doInBackground(String... args)
		{
			// Runs off the main thread: posts the barcode and PIN as name-value pairs to the
			// circulation endpoint and hands the raw response string to onPostExecute.
			WebService sh = new WebService();

			Log.e("Running: ", ">");

			BasicNameValuePair barcode = new BasicNameValuePair("barcode", getUserBarcode());
			BasicNameValuePair pin = new BasicNameValuePair("pin", getUserPIN());

			List nameValuePairs = new ArrayList();
			nameValuePairs.add(barcode);
			nameValuePairs.add(pin);

			// Making a request to url and getting response
			String url = "https://appserver.example/mobile/v2/beacon/circulation/";
			String jsonStr = sh.makeServiceCall(url, WebService.POST, nameValuePairs);

			Log.e("Response: ", "> " + jsonStr);

			return jsonStr;
		}

		@Override
		protected void onPostExecute(String json)
		{
			try
			{
				// Expects an object with holds, fines and overdues, each holding a boolean
				// displayMessage and a string message; a missing key or unparsable text throws
				// JSONException, which is caught, so notifications already posted remain and the
				// rest are skipped.
				JSONObject jsonObj = new JSONObject(json);

				JSONObject holds = jsonObj.getJSONObject("holds");
				JSONObject fines = jsonObj.getJSONObject("fines");
				JSONObject overdues = jsonObj.getJSONObject("overdues");

				// Each section that asks to be shown gets its own notification ID (100, 101, 102),
				// so all three can be visible together and a later entry replaces them instead of
				// stacking duplicates.
				if (holds.getBoolean("displayMessage"))
				{
					String message = holds.getString("message");

					Context context = getBaseContext();

					NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle("Library")
							.setAutoCancel(true)
							.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
							.setContentText(message);
					// Tapping opens the patron info page in whatever app handles ACTION_VIEW for
					// that address, and autoCancel removes the notification on tap.
					Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
					String url = "https://catalog.example/patroninfo/";
					notificationIntent.setData(Uri.parse(url));

					// The three intents are equal and share request code 0, so all three
					// notifications resolve to one PendingIntent.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					builder.setContentIntent(pendingIntent);

					NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					nm.notify(100, builder.build());
				}

				if (fines.getBoolean("displayMessage"))
				{
					String message = fines.getString("message");

					Context context = getBaseContext();

					NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle("Library")
							.setAutoCancel(true)
							.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
							.setContentText(message);
					Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
					String url = "https://catalog.example/patroninfo/";
					notificationIntent.setData(Uri.parse(url));

					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					builder.setContentIntent(pendingIntent);

					NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					nm.notify(101, builder.build());
				}


				if (overdues.getBoolean("displayMessage"))
				{
					String message = overdues.getString("message");

					Context context = getBaseContext();

					NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle("Library")
							.setAutoCancel(true)
							.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
							.setContentText(message);
					Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
					String url = "https://catalog.example/patroninfo/";
					notificationIntent.setData(Uri.parse(url));

					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					builder.setContentIntent(pendingIntent);

					NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					nm.notify(102, builder.build());
				}


			}
			catch (JSONException e)
			{

			}
		}

	}

	//Check Teen Events
	private class CheckBeaconChildrensEvents extends AsyncTask<String, String, String>
	{

		@Override
		protected void onPreExecute()
		{
			// Marks today's teenevents key true before the request, as the circulation task does
			// for its own key.
			super.onPreExecute();

			DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
			Date today = new Date();
			String currentDate = df.format(today);

			String events = "teenevents" + currentDate;

			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(events, true);
			editor.commit();
		}

		@Override
		protected String doInBackground(String... args)
		{
			WebService sh = new WebService();

			String url = "https://appserver.example/mobile/v2/beacon/teenevents/";
			// A plain GET with no parameters, so the reply does not depend on the patron.
			String jsonStr = sh.makeServiceCall(url, WebService.GET);

			Log.e("Response: ", "> " + jsonStr);

			return jsonStr;
		}

		@Override
		protected void onPostExecute(String json)
		{
			try
			{
				JSONObject jsonObj = new JSONObject(json);

				// The response must carry message and link; link becomes the tap target, and no
				// autoCancel is set, so the notification stays after it is tapped.
				String message = jsonObj.getString("message");
				String link = jsonObj.getString("link");

				NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext())
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle("Library")
						.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
						.setContentText(message);
				Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
				notificationIntent.setData(Uri.parse(link));

				PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pendingIntent);

				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// Fixed ID 123456, so a later result replaces the previous one; the adult events
				// task uses 12345.
				nm.notify(123456, builder.build());

			}
			catch (JSONException e)
			{

			}
		}

	}

	private class CheckBeaconAdultEvents extends AsyncTask<String, String, String>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
			Date today = new Date();
			String currentDate = df.format(today);

			// Same pattern under the adultevents key.
			String events = "adultevents" + currentDate;

			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(events, true);
			editor.commit();
		}

		@Override
		protected String doInBackground(String... args)
		{

			WebService sh = new WebService();

			String url = "https://appserver.example/mobile/v2/beacon/adultevents/";
			String jsonStr = sh.makeServiceCall(url, WebService.GET);

			Log.e("Response: ", "> " + jsonStr);

			return jsonStr;
		}

		@Override
		protected void onPostExecute(String json)
		{
			try
			{
				JSONObject jsonObj = new JSONObject(json);

				String message = jsonObj.getString("message");
				String link = jsonObj.getString("link");

				NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext())
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle("Library")
						.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
						.setContentText(message);
				Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
				notificationIntent.setData(Uri.parse(link));

				PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pendingIntent);

				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nm.notify(12345, builder.build());

			}
			catch (JSONException e)
			{

			}
		}

	}

}
