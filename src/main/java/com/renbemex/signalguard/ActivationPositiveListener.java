/*
 * Handles a dialog button by dismissing the dialog, with no setting saved and no screen opened.
 */
package com.renbemex.signalguard;

import android.content.DialogInterface;

class ActivationPositiveListener implements DialogInterface.OnClickListener {
   final MainActivity activity;
   ActivationPositiveListener(  MainActivity activity) {
      this.activity = activity;
   }

   public void onClick(  DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
