package com.pritetor.hhhlmobile;

import android.content.Context;
import android.content.Intent;

/**
 * Constants and helpers shared by the push messaging code.
 */
public final class CommonUtilities
{
	static final String SERVER_URL = "http://gateway.example/gateway/register.xqy";
	static final String SENDER_ID = "YOUR_SENDER_ID";
	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "HHHLMobile GCM";
	static final String DISPLAY_MESSAGE_ACTION = "com.pritetor.hhhlmobile.DISPLAY_MESSAGE";
	static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 *
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	static void displayMessage(Context context, String message)
	{
		// Any receiver registered for DISPLAY_MESSAGE_ACTION gets the text under the "message"
		// extra.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

}
