/*
 * Listener for another settings button: each click calls the fragment's
 * settingsHelper.openSettings with the context of its rootView.
 */
package com.renbemex.signalguard;

import android.view.View;

class LaunchSettingsSecondClickListener implements View.OnClickListener {
   final SignalFragment owner;
   LaunchSettingsSecondClickListener(  SignalFragment fragment) {
      this.owner = fragment;
   }

   public void onClick(  View view) {
      this.owner.settingsHelper.openSettings(this.owner.rootView.getContext());
   }
}
