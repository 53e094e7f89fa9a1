/*
 * Wraps the shared analytics tracker. init must run before the other two calls, since they use the
 * tracker it stores; dispatch sends the page views recorded so far.
 */
package jp.valdefen.krarmy;

import android.app.Activity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Page-view tracking.
 */
public class AnalyticsHelper {
    private static GoogleAnalyticsTracker tracker;

    public static void init(Activity activity) {
        tracker = GoogleAnalyticsTracker.getInstance();
    }

    public static void trackPageView(String page) {
        tracker.trackPageView(page);
    }

    public static void dispatch() {
        tracker.dispatch();
    }
}
