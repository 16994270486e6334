/*
 * Opens this app's page in the app store, found by its own package name, when the dialog's button
 * is clicked.
 */
package com.renbemex.signalguard;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ActivationNeutralListener implements DialogInterface.OnClickListener {
   final MainActivity activity;
   ActivationNeutralListener(  MainActivity activity) {
      this.activity = activity;
   }

   public void onClick(  DialogInterface dialog, int which) {
      // Without an app that handles market links, startActivity throws ActivityNotFoundException.
      this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + this.activity.getPackageName())));
   }
}
