/*
 * Click handler that logs a StatService event under a fixed id and label, then calls
 * ConfigUtils.openSignalTrail with the context of the fragment's rootView.
 */
package com.renbemex.signalguard;

import android.view.View;

import com.baidu.mobstat.StatService;
import com.selsalor.utils.config.ConfigUtils;

class SignalTrailButtonClickListener implements View.OnClickListener {
   final SignalFragment owner;
   SignalTrailButtonClickListener(  SignalFragment fragment) {
      this.owner = fragment;
   }

   public void onClick(  View view) {
      StatService.onEvent(this.owner.rootView.getContext(), "XHZJ_BTN_CLICK", "\u4fe1\u53f7\u8db3\u8ff9\u6309\u94ae\u70b9\u51fb", 1);
      ConfigUtils.openSignalTrail(this.owner.rootView.getContext());
   }
}
