/*
 * Click handler for the 4G report button: it logs a StatService event, sets reportType to 4,
 * relabels the type field 4G(DBM) and redraws the signal, keeping the current reportSubType.
 */
package com.renbemex.signalguard;

import android.view.View;

import com.baidu.mobstat.StatService;

class Report4GClickListener implements View.OnClickListener {
   final SignalFragment owner;
   Report4GClickListener(  SignalFragment fragment) {
      this.owner = fragment;
   }

   public void onClick(  View view) {
      StatService.onEvent(this.owner.rootView.getContext(), "4GREPORT_BTN_CLICK", "4G\u62a5\u8868\u6309\u94ae\u70b9\u51fb", 1);
      this.owner.reportType = 4;
      this.owner.typeLabel.setText("4G(DBM)");
      this.owner.updateSignal(this.owner.reportSubType, 4);
   }
}
