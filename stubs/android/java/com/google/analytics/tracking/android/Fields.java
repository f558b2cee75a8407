// Stand-in for Google Analytics v3 Fields: hit parameter names.
package com.google.analytics.tracking.android;

public class Fields {
	/**
	 * Only six of the hit parameter names that the Google Analytics class defines.
	 */
	public static final String HIT_TYPE = "&t", SCREEN_NAME = "&cd", EVENT_CATEGORY = "&ec",
			EVENT_ACTION = "&ea", EVENT_LABEL = "&el", EVENT_VALUE = "&ev";
}
