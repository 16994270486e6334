/*
 * Handles the rate choice: it dismisses the dialog, stores 1 under HasGivenRate in SystemParm,
 * then opens the app's store page with an ACTION_VIEW intent.
 */
package com.selsalor.utils.config;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

class RateClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    RateClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // The setting is saved before the store launch is tried, so it stays recorded even when
        // startActivity throws and the toast is shown.
        ConfigHelper.saveSetting(context, "SystemParm", "HasGivenRate", 1);
        try {
            Uri uri = Uri.parse("market://details?id=com.example.signalguardpro");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        } catch (Exception e) {
            Log.e("SearchPhoto Exception", e.getMessage());
            e.printStackTrace();
            Toast.makeText(context, "Need Google Market Support!", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
