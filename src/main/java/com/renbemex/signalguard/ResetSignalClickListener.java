/*
 * Click handler that redraws the signal for subtype 0 under the current reportType, then stores 0
 * in reportSubType so later report-type switches reuse it.
 */
package com.renbemex.signalguard;

import android.view.View;

class ResetSignalClickListener implements View.OnClickListener {
   final SignalFragment owner;
   ResetSignalClickListener(  SignalFragment fragment) {
      this.owner = fragment;
   }

   public void onClick(  View view) {
      this.owner.updateSignal(0, this.owner.reportType);
      this.owner.reportSubType = 0;
   }
}
