/*
 * Small shared actions: saving a string setting, the about dialog, and a dialog listing the signal
 * trail read from DataHelper.
 */
package com.selsalor.utils.config;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;

import com.renbemex.signalguard.DataHelper;

public class ConfigUtils {
    public static void saveString(Context context, String key, String value) {
        // Uses the default shared preferences, the same store that ConfigUtil.getConfigValue
        // reads.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static void handleAboutClick(Context context) {
        new ConfigHelper().showMarketDialog(context);
    }

    /** Lists the cells that signal samples were recorded in, with time and dBm. */
    public static void openSignalTrail(Context context) {
        DataHelper data = new DataHelper(context);
        new AlertDialog.Builder(context).setTitle(com.renbemex.signalguard.R.string.signal_trail)
                .setItems(data.cellTrail(), null).show();
        // The trail array is built before close, so the dialog's items do not depend on the open
        // database.
        data.close();
    }
}
