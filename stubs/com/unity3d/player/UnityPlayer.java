/*
 * Stand-in for the Unity engine's player (not rebuilt here). It holds a plain view for the
 * activity to place, and logs under the tag "Unity" what the app tells the game, so a run
 * shows each message, key and lifecycle call.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class UnityPlayer {
    private static final String TAG = "Unity";
    private final View view;
    private final Bundle settings = new Bundle();

    public UnityPlayer(Activity activity) {
        view = new View(activity);
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.i(TAG, gameObject + "." + method + "(" + argument + ")");
    }

    public Bundle getSettings() {
        return settings;
    }

    public void init(int glesMode, boolean trueColor8888) {
        Log.i(TAG, "init gles_mode=" + glesMode);
    }

    public View getView() {
        return view;
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged " + newConfig.orientation);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown " + keyCode);
        return true;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyUp " + keyCode);
        return true;
    }
}
