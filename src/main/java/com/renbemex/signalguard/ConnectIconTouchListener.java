/*
 * Refreshes the main activity's server status when a touch on the connect icon is lifted;
 * returning true consumes every touch event.
 */
package com.renbemex.signalguard;

import android.view.MotionEvent;
import android.view.View;

class ConnectIconTouchListener implements View.OnTouchListener {
   final MainActivity activity;
   ConnectIconTouchListener(  MainActivity activity) {
      this.activity = activity;
   }

   public boolean onTouch(  View view, MotionEvent event) {
      if(event.getAction() == MotionEvent.ACTION_UP) {
         this.activity.refreshServerStatus(this.activity);
      }
      return true;
   }
}
