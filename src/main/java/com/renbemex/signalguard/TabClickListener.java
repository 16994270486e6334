/*
 * Maps a click on a tab layout to the matching page of the main screen's pager.
 */
package com.renbemex.signalguard;

import android.view.View;

class TabClickListener implements View.OnClickListener {
   final MainActivity activity;
   TabClickListener(  MainActivity activity) {
      this.activity = activity;
   }

   public void onClick(  View view) {
      switch(view.getId()) {
      case R.id.layout_nav_object:
         this.activity.viewPager.setCurrentItem(1);
         break;
      case R.id.layout_nav_event:
         this.activity.viewPager.setCurrentItem(2);
         break;
      case R.id.layout_nav_service:
         this.activity.viewPager.setCurrentItem(3);
         break;
      // Any id not matched above selects the first page.
      default:
         this.activity.viewPager.setCurrentItem(0);
      }
   }
}
