/*
 * Keeps the main activity's tabs in step with the pager: page 1 calls selectEventTab, 2
 * selectSignalTab, 3 selectCloudTab, and 0 or any other page selectStatusTab, and then the
 * indicator moves. Scroll callbacks do nothing, so the indicator jumps to each page instead of
 * following the drag.
 */
package com.renbemex.signalguard;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
   final MainActivity activity;
   PageChangeListener(  MainActivity activity) {
      this.activity = activity;
   }

   public void onPageSelected(  int position) {
      switch(position) {
      case 1:
         this.activity.selectEventTab();
         break;
      case 2:
         this.activity.selectSignalTab();
         break;
      case 3:
         this.activity.selectCloudTab();
         break;
      default:
         this.activity.selectStatusTab();
      }
      // the indicator is a full tab wide: it moves one tab width a page
      this.activity.tabIndicator.setTranslationX((float)(position * this.activity.indicatorWidth));
   }

   public void onPageScrolled(  int position, float offset, int offsetPixels) {
   }

   public void onPageScrollStateChanged(  int state) {
   }
}
