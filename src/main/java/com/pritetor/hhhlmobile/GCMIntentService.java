/*
 * Handles Google Cloud Messaging callbacks. On registration it sends the device's ANDROID_ID and
 * the registration id to ServerUtilities.register under "barcode", and unregistration is forwarded
 * the same way. An incoming message's "message" extra goes to CommonUtilities.displayMessage and
 * also becomes a system notification. Deleted-message and error callbacks only log.
 */
package com.pritetor.hhhlmobile;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		// The sender id is handed to the base service.
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
		ServerUtilities.register(context, android_id, "barcode", registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.i(TAG, "Device unregistered");
		ServerUtilities.unregister(context, regId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");
		String message = intent.getExtras().getString("message");
		CommonUtilities.displayMessage(context, message);
		generateNotification(context, message);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		// Leaves the retry decision to the base class.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String message) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getString(R.string.app_name);
		Intent messageintent = new Intent(context, MainActivity.class);
		messageintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// Tapping the notification is delivered as a broadcast to GCMReceiver
		Intent pendingNotificationIntent = new Intent();
		pendingNotificationIntent.setClassName(context, GCMReceiver.class.getName());
		pendingNotificationIntent.setAction("Test");
		pendingNotificationIntent.putExtra("message", message);
		
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so the
		// extra always carries the newest message.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, pendingNotificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		
		Notification notif = new NotificationCompat.Builder(context)
			.setStyle(new NotificationCompat.BigTextStyle()
               .bigText(message))
			.setContentTitle(title)
			.setContentText(message)
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentIntent(contentIntent)
			.build();

		// Auto-cancel removes the notification when tapped; default sound and vibration are added.
		notif.flags |= Notification.FLAG_AUTO_CANCEL;
		
		notif.defaults |= Notification.DEFAULT_SOUND;
		notif.defaults |= Notification.DEFAULT_VIBRATE;
		
		// The fixed id 0 means each new message replaces the previous notification instead of
		// stacking.
		notificationManager.notify(0, notif);
		 
		
	}

}
