/*
 * Static access to the app's settings and a few device facts. Values live as strings, either in
 * the default shared preferences or in named private files, and commits are synchronous. Settings
 * meant for the running service are sent as broadcasts with the ACTION_SETTINGS action, one key
 * per intent, either as an int or as a string extra.
 */
package com.selsalor.utils.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

public class ConfigUtil {
    /** The action of the settings broadcast that the monitoring service listens to. */
    public static final String ACTION_SETTINGS = "com.renbemex.signalguard.SETTINGS";

    public static String getConfigValue(Context context, String key) {
        // Returns null when the key has never been written.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static String readPreference(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void writePreference(Context context, String file, String key, String value) {
        // commit writes synchronously, so a read right after this sees the new value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network gives null info, which counts as not connected.
        return info != null && info.isConnected();
    }

    public static void log(Context context, String message) {
        // The tag is the simple class name of the context passed in, so messages group by caller.
        Log.i(context.getClass().getSimpleName(), message);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any lookup failure yields an empty string instead of an exception.
            return "";
        }
    }

    /** Gives the top bar its height in this screen's pixels. */
    public static void adjustLayout(Activity activity, View view) {
        // The existing layout params are changed in place; requestLayout is needed for the new
        // height to be applied.
        view.getLayoutParams().height = new ConfigUtil().dipToPx(activity, 48.0F);
        view.requestLayout();
    }

    public int dipToPx(Context context, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 48 dip at density 1.5 is 72.5,
        // giving 72, and at 2.0 it is 96.5, giving 96.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /** True while the app holds no activation record. */
    public boolean getFCState(Context context) {
        // Reads the named ActivationFile store, not the default preferences.
        return readPreference(context, "ActivationFile", "ActivationCode") == null;
    }

    public static void sendToService(Context context, String key, int value) {
        // The int and string overloads share one action, so a receiver must read each key with the
        // matching getter.
        context.sendBroadcast(new Intent(ACTION_SETTINGS).putExtra(key, value));
    }

    public static void sendToService(Context context, String key, String value) {
        context.sendBroadcast(new Intent(ACTION_SETTINGS).putExtra(key, value));
    }
}
