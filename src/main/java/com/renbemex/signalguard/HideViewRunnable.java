/*
 * Runnable that hides the owning SignalFragment's hideView with INVISIBLE, so the view keeps its
 * layout space.
 */
package com.renbemex.signalguard;

import android.view.View;

class HideViewRunnable implements Runnable {
   final SignalFragment owner;
   HideViewRunnable(SignalFragment  fragment) {
      this.owner = fragment;
   }

   public void run() {
      this.owner.hideView.setVisibility(View.INVISIBLE);
   }
}
