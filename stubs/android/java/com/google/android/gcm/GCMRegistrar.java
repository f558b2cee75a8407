// Stand-in for the GCM client's GCMRegistrar: keeps the registration id and on-server flag in
// private preferences. There is no push service here; register() only logs, and a registration
// arrives as a REGISTRATION intent to the app's GCMBaseIntentService.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import java.util.Arrays;

public final class GCMRegistrar {
	private static final String TAG = "GCMRegistrar", ID = "regId", ON_SERVER = "onServer";

	private GCMRegistrar() {}

	private static SharedPreferences prefs(Context c) {
		return c.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	/**
	 * Both checks do nothing here, while the GCM client throws when the device cannot use GCM or
	 * the manifest lacks its permissions or receiver.
	 */
	public static void checkDevice(Context context) {}

	public static void checkManifest(Context context) {}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(ID, regId).apply();
	}

	public static void register(Context context, String... senderIds) {
		Log.i(TAG, "register " + Arrays.toString(senderIds));
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(ON_SERVER, flag).apply();
	}

	public static void onDestroy(Context context) {}
}
