/*
 * Handles the dialog's deferring choice: it dismisses the dialog and stores 2 under HasGivenRate
 * in the SystemParm settings, where RateClickListener stores 1.
 */
package com.selsalor.utils.config;

import android.content.Context;
import android.content.DialogInterface;

class LaterClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    LaterClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ConfigHelper.saveSetting(context, "SystemParm", "HasGivenRate", 2);
    }
}
