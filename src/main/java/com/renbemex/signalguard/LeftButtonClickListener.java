/*
 * Each click opens or closes the main activity's sliding menu.
 */
package com.renbemex.signalguard;

import android.view.View;

class LeftButtonClickListener implements View.OnClickListener {
   final MainActivity activity;
   LeftButtonClickListener(  MainActivity activity) {
      this.activity = activity;
   }

   public void onClick(  View view) {
      this.activity.slidingMenu.toggle();
   }
}
