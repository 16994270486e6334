package com.renbemex.signalguard;

import android.view.View;

class TabTextClickListener implements View.OnClickListener {
   final MainActivity activity;
   TabTextClickListener(  MainActivity activity) {
      this.activity = activity;
   }

   public void onClick(  View view) {
      switch(view.getId()) {
      case R.id.text_object:
         this.activity.viewPager.setCurrentItem(1);
         break;
      case R.id.text_event:
         this.activity.viewPager.setCurrentItem(2);
         break;
      case R.id.text_service:
         this.activity.viewPager.setCurrentItem(3);
         break;
      default:
         this.activity.viewPager.setCurrentItem(0);
      }
   }
}
