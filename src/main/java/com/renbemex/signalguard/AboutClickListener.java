/*
 * Click listener that hands every tap to ConfigUtils.handleAboutClick, passing the About_activity
 * given at construction.
 */
package com.renbemex.signalguard;

import android.view.View;

import com.selsalor.utils.config.ConfigUtils;

class AboutClickListener implements View.OnClickListener {
   final About_activity activity;
   AboutClickListener(  About_activity activity) {
      this.activity = activity;
   }

   public void onClick(  View view) {
      ConfigUtils.handleAboutClick(this.activity);
   }
}
