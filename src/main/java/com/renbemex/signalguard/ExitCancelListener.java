/*
 * Handles the cancel button by dismissing the dialog, so the app keeps running.
 */
package com.renbemex.signalguard;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
   final MainActivity activity;
   ExitCancelListener(  MainActivity activity) {
      this.activity = activity;
   }

   public void onClick(  DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
