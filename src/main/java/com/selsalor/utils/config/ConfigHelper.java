/*
 * Settings helpers and the app's prompt dialogs. Values are written through ConfigUtils or
 * ConfigUtil and, where the service must react, also broadcast to it with
 * ConfigUtil.sendToService. The rate, market and fix reminder dialogs are built with DialogBuilder
 * and delegate their button handling to listener classes that receive the context.
 */
package com.selsalor.utils.config;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.selsalor.dialog.DialogBuilder;
import com.selsalor.signalguardpro.R;

public class ConfigHelper {
    /** Opens the phone's mobile network settings. */
    public void openSettings(Context context) {
        // NEW_TASK lets this start from a context that is not an activity, such as a service.
        context.startActivity(new Intent("android.settings.DATA_ROAMING_SETTINGS")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Writes to the default shared preferences, while the overload below writes to a named
     * preference file, storing the int as text.
     */
    public static void saveSetting(Context context, String key, String value) {
        ConfigUtils.saveString(context, key, value);
    }

    public static void saveSetting(Context context, String file, String key, int value) {
        ConfigUtil.writePreference(context, file, key, String.valueOf(value));
    }

    /** Switches signal fixing off, stored and sent to the service. */
    public static void resetRemind(Context context) {
        // Stored as the text "2" but sent to the service as the int 2, matching the two overloads
        // the receiver may read.
        saveSetting(context, "FromSettingFixSignal", "2");
        ConfigUtil.sendToService(context, "FromSettingFixSignal", 2);
    }

    public void showRateDialog(Context context) {
        new DialogBuilder(context).setTitle(R.string.rate).setMessage(context.getString(R.string.rate_message))
                .setPositiveButton(R.string.rate, new RateClickListener(context))
                .setNegativeButton(R.string.later, new LaterClickListener(context)).create().show();
    }

    public void showMarketDialog(Context context) {
        new DialogBuilder(context).setTitle(R.string.version).setMessage(context.getString(R.string.market_message))
                .setPositiveButton(R.string.update, new MarketClickListener(this, context)).create().show();
    }

    /** Shown while fixing is on, the app may not write secure settings and the user has not said to stop it. */
    public void showFixRemind(Context context) {
        // All three must hold: fixing is on ("1"), the permission is not granted, and the user has
        // not stored "1" under IknowNoRemind_FixRoot; an absent value fails the first test and
        // passes the last.
        if ("1".equals(ConfigUtil.getConfigValue(context, "FromSettingFixSignal"))
                && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS)
                != PackageManager.PERMISSION_GRANTED
                && !"1".equals(ConfigUtil.getConfigValue(context, "IknowNoRemind_FixRoot"))) {
            // The same listener class serves both buttons, told apart by 1 for the positive and 0
            // for the negative.
            new DialogBuilder(context).setTitle(R.string.version).setMessage(context.getString(R.string.fix_remind))
                    .setPositiveButton(R.string.fix_off, new RemindClickListener(this, 1, context))
                    .setNegativeButton(R.string.fix_keep, new RemindClickListener(this, 0, context)).create().show();
        }
    }
}
