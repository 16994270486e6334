/*
 * Each click passes the clicked view to the main activity's showPopupMenu.
 */
package com.renbemex.signalguard;

import android.view.View;

class MenuButtonClickListener implements View.OnClickListener {
   final MainActivity activity;
   MenuButtonClickListener(  MainActivity activity) {
      this.activity = activity;
   }

   public void onClick(  View view) {
      this.activity.showPopupMenu(view);
   }
}
