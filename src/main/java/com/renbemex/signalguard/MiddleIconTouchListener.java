/*
 * Opens About_activity when a touch on the middle icon is lifted; returning true consumes every
 * touch event, so no click listener on the icon fires.
 */
package com.renbemex.signalguard;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

class MiddleIconTouchListener implements View.OnTouchListener {
   final MainActivity activity;
   MiddleIconTouchListener(  MainActivity activity) {
      this.activity = activity;
   }

   public boolean onTouch(  View view, MotionEvent event) {
      if(event.getAction() == MotionEvent.ACTION_UP) {
         this.activity.startActivity(new Intent(this.activity, About_activity.class));
      }
      return true;
   }
}
