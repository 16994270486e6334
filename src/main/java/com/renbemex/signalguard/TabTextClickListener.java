package com.renbemex.signalguard;

import android.view.View;

class TabTextClickListener implements View.OnClickListener {
   final MainActivity activity;
   TabTextClickListener(  MainActivity activity) {
      this.activity = activity;
   }

   public void onClick(  View view) {
      // each tab text sits in its tab's layout, which knows the page
      new TabClickListener(this.activity).onClick((View)view.getParent());
   }
}
