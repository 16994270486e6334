package com.renbemex.signalguard;

class HideViewRunnable implements Runnable {
   final SignalFragment owner;
   HideViewRunnable(SignalFragment  fragment) {
      this.owner = fragment;
   }

   public void run() {
      this.owner.hideView.setVisibility(4);
   }
}
