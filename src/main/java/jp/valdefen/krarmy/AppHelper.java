package jp.valdefen.krarmy;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * Static helpers shared by the activity and the Unity game.
 */
public class AppHelper {
    /** 1 while the activity has paused the game's sound. */
    public static int soundResume = 0;

    private static Activity activity;
    private static Config config;
    private static UnityPlayer unityPlayer;
    private static boolean shopMode = false;

    public static void init(Activity act) {
        activity = act;
    }

    public static void setConfig(Config cfg) {
        config = cfg;
    }

    public static void setUnityPlayer(UnityPlayer player) {
        unityPlayer = player;
    }

    public static boolean getShopMode() {
        return shopMode;
    }

    /** Called by Unity as its shop screen opens and closes. */
    public static void setShopMode(boolean mode) {
        shopMode = mode;
    }
}
