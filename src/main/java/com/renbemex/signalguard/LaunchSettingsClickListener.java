/*
 * Tap handler that calls settingsHelper.openSettings on the owning SignalFragment, taking the
 * context from the fragment's rootView.
 */
package com.renbemex.signalguard;

import android.view.View;

class LaunchSettingsClickListener implements View.OnClickListener {
   final SignalFragment owner;
   LaunchSettingsClickListener(  SignalFragment fragment) {
      this.owner = fragment;
   }

   public void onClick(  View view) {
      this.owner.settingsHelper.openSettings(this.owner.rootView.getContext());
   }
}
