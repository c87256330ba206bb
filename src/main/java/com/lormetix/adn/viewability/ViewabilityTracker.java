package com.lormetix.adn.viewability;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the last viewability report of each ad view (what of the ad was on screen when it was clicked).
 */
public class ViewabilityTracker {
    private static final ViewabilityTracker INSTANCE = new ViewabilityTracker();
    private final Map<View, Entry> entries = new WeakHashMap<>();

    public static ViewabilityTracker getInstance() {
        return INSTANCE;
    }

    public synchronized Entry forView(View view) {
        Entry entry = entries.get(view);
        if (entry == null) {
            entries.put(view, entry = new Entry());
        }
        return entry;
    }

    public static class Entry {
        public String lastReport;

        public void report(String report) {
            lastReport = report;
        }
    }
}
