/*
 * Stand-in for the analytics service's page-view tracker (not served by any registry): it queues
 * page views and, on dispatch, logs each one under the tag "Analytics" as sent and empties its queue.
 */
package com.google.android.apps.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
    private final List<String> queue = new ArrayList<String>();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void trackPageView(String page) {
        queue.add(page);
    }

    public synchronized void dispatch() {
        for (String page : queue) {
            Log.i("Analytics", "sent " + page);
        }
        queue.clear();
    }
}
