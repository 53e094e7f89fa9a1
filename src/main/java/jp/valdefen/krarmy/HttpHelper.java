/*
 * Asks the present server for today's present on a background thread and passes the reply body to
 * Unity's GameManager. The day is stored only after a full reply has been read, so a failed try is
 * repeated on the next call. init must run first, because config is read on every call.
 */
package jp.valdefen.krarmy;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Asks the present server for the day's present, at most once a day.
 */
public class HttpHelper {
    private static final String TAG = "HttpHelper";
    private static Config config;

    public static void init(Activity activity, Config cfg) {
        config = cfg;
    }

    public static void runDailyPresentChecker() {
        // Formatted with Locale.US so the digits are ASCII whatever the device locale. The result
        // is compared with the stored day as plain text, so an empty stored day never matches.
        final String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(config.getPresentDay())) {
            return;
        }
        // The network work runs on a new thread, so this method returns at once and the caller is
        // never blocked.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(config.getPresentUrl()).openConnection();
                try {
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        // A status other than 200 goes to the same catch as a network error, which
                        // leaves the day unset.
                        throw new java.io.IOException("present server answered " + connection.getResponseCode());
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buf = new byte[1024];
                        // Reads until read returns -1, keeping only the n bytes filled on each
                        // pass.
                        for (int n; (n = in.read(buf)) != -1;) {
                            body.write(buf, 0, n);
                        }
                    }
                    // The day is stored before Unity is told, so a later call on the same day
                    // returns early even while this message is being handled.
                    config.setPresentDay(today);
                    UnityPlayer.UnitySendMessage("GameManager", "DailyPresent", body.toString("UTF-8"));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                // Any failure, including a refused connection, is logged and swallowed, and the
                // stored day stays as it was.
                Log.w(TAG, "daily present check failed", e);
            }
        }).start();
    }
}
