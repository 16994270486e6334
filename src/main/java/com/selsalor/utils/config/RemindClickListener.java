/*
 * Dismiss handler for a reminder dialog: when built with flag 1 it first calls
 * ConfigHelper.resetRemind. It then always stores "1" under IknowNoRemind_FixRoot before
 * dismissing.
 */
package com.selsalor.utils.config;

import android.content.Context;
import android.content.DialogInterface;

class RemindClickListener implements DialogInterface.OnClickListener {

    final ConfigHelper configHelper;
    private final int flag;
    private final Context context;

    RemindClickListener(ConfigHelper configHelper, int flag, Context context) {
        this.configHelper = configHelper;
        this.flag = flag;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (flag == 1) {
            ConfigHelper.resetRemind(context);
        }
        // Unlike the integer HasGivenRate values, this value is passed as a string.
        ConfigHelper.saveSetting(context, "IknowNoRemind_FixRoot", "1");
        dialog.dismiss();
    }
}
