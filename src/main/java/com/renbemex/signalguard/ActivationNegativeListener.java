/*
 * Handles a dialog button: stores "1" under the setting IknowNoActive, using the main activity as
 * context, and then dismisses the dialog.
 */
package com.renbemex.signalguard;

import android.content.DialogInterface;

import com.selsalor.utils.config.ConfigHelper;

class ActivationNegativeListener implements DialogInterface.OnClickListener {
   final MainActivity activity;
   ActivationNegativeListener(  MainActivity activity) {
      this.activity = activity;
   }

   public void onClick(  DialogInterface dialog, int which) {
      ConfigHelper.saveSetting(this.activity, "IknowNoActive", "1");
      dialog.dismiss();
   }
}
