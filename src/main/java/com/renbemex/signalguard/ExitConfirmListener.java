/*
 * Confirms exit: sends the value 0 under the key cmd to the service, then finishes the main
 * activity.
 */
package com.renbemex.signalguard;

import android.content.DialogInterface;

import com.selsalor.utils.config.ConfigUtil;

class ExitConfirmListener implements DialogInterface.OnClickListener {
   final MainActivity activity;
   ExitConfirmListener(  MainActivity activity) {
      this.activity = activity;
   }

   public void onClick(  DialogInterface dialog, int which) {
      ConfigUtil.sendToService(this.activity, "cmd", 0);
      this.activity.finish();
   }
}
