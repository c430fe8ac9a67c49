/*
 * Stand-in for the analytics library, which no registry serves: collects the fields of an event
 * into the map that EasyTracker.send takes.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> fields = new HashMap<String, String>();

    private MapBuilder() {
    }

    /**
     * Fields given as null are left out.
     */
    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.put("category", category);
        builder.put("action", action);
        builder.put("label", label);
        builder.put("value", value == null ? null : value.toString());
        return builder;
    }

    private void put(String key, String value) {
        if (value != null) {
            fields.put(key, value);
        }
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(fields);
    }
}
