// Stand-in for Google Analytics v3 MapBuilder: builds event hit maps.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> map = new HashMap<>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder b = new MapBuilder();
		b.map.put(Fields.HIT_TYPE, "event");
		b.map.put(Fields.EVENT_CATEGORY, category);
		b.map.put(Fields.EVENT_ACTION, action);
		b.map.put(Fields.EVENT_LABEL, label);
		b.map.put(Fields.EVENT_VALUE, value == null ? null : value.toString());
		b.map.values().removeIf(v -> v == null);
		return b;
	}

	public Map<String, String> build() {
		return new HashMap<>(map);
	}
}
