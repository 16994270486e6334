/*
 * Toggles the sliding menu when a touch on the icon is lifted; returning true for every event
 * consumes the whole gesture.
 */
package com.renbemex.signalguard;

import android.view.MotionEvent;
import android.view.View;

class LeftIconTouchListener implements View.OnTouchListener {
   final MainActivity activity;
   LeftIconTouchListener(  MainActivity activity) {
      this.activity = activity;
   }

   public boolean onTouch(  View view, MotionEvent event) {
      if(event.getAction() == MotionEvent.ACTION_UP) {
         this.activity.slidingMenu.toggle();
      }
      return true;
   }
}
