/*
 * Opens the app's store page through a market: URI with an ACTION_VIEW intent when its dialog
 * button is clicked.
 */
package com.selsalor.utils.config;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

class MarketClickListener implements DialogInterface.OnClickListener {
    final ConfigHelper configHelper;
    private final Context context;

    MarketClickListener(ConfigHelper configHelper, Context context) {
        this.configHelper = configHelper;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        try {
            Uri uri = Uri.parse("market://details?id=com.example.signalguardpro");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
            // The dialog is dismissed only after startActivity returns. When no activity handles
            // the URI, the exception skips the dismissal, the dialog stays open and a short toast
            // is shown instead.
            dialog.dismiss();
        } catch (Exception e) {
            Log.e("SearchPhoto Exception", e.getMessage());
            e.printStackTrace();
            Toast.makeText(context, "Need Google Market Support!", Toast.LENGTH_SHORT).show();
        }


    }
}
