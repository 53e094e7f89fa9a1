package jp.valdefen.krarmy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Settings kept in SharedPreferences.
 */
public class Config {
    public static final String PREFS_NAME = "config";
    public static final String KEY_ENABLE_AD_VIEW = "enable_ad_view";
    public static final String KEY_SCREEN_LOCK_MODE = "screen_lock_mode";
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String KEY_PRESENT_URL = "present_url";
    public static final String KEY_PRESENT_DAY = "present_day";

    private final SharedPreferences prefs;
    private final int lastVersionCode;

    public Config(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The previous run's version code is read before the current one is stored for the next run.
        lastVersionCode = prefs.getInt(KEY_VERSION_CODE, 0);
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            prefs.edit().putInt(KEY_VERSION_CODE, versionCode).apply();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** True until the ads are removed. */
    public boolean getEnableAdView() {
        return prefs.getBoolean(KEY_ENABLE_AD_VIEW, true);
    }

    public void setEnableAdView(boolean enable) {
        prefs.edit().putBoolean(KEY_ENABLE_AD_VIEW, enable).apply();
    }

    public boolean getScreenLockMode() {
        return prefs.getBoolean(KEY_SCREEN_LOCK_MODE, false);
    }

    /** The version code the previous run stored, 0 on a first run. */
    public int getLastVersionCode() {
        return lastVersionCode;
    }

    /** The daily present server's URL; by default the stand-in server on this machine. */
    public String getPresentUrl() {
        return prefs.getString(KEY_PRESENT_URL, "http://localhost:8080/present");
    }

    /** The day (yyyyMMdd) the last present was received. */
    public String getPresentDay() {
        return prefs.getString(KEY_PRESENT_DAY, "");
    }

    public void setPresentDay(String day) {
        prefs.edit().putString(KEY_PRESENT_DAY, day).apply();
    }
}
