/*
 * Click listener that opens settings through the SignalFragment's settingsHelper, passing the
 * context of the fragment's rootView.
 */
package com.renbemex.signalguard;

import android.view.View;

class LaunchSettingsAltClickListener implements View.OnClickListener {
   final SignalFragment owner;
   LaunchSettingsAltClickListener(  SignalFragment fragment) {
      this.owner = fragment;
   }

   public void onClick(  View view) {
      this.owner.settingsHelper.openSettings(this.owner.rootView.getContext());
   }
}
