/*
 * Feeds the view pager from the main activity's fragments list: the page count is the list's size,
 * and page i is element i, cast to Fragment.
 */
package com.renbemex.signalguard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class MainPagerAdapter extends FragmentPagerAdapter {
   final MainActivity activity;
   MainPagerAdapter(  MainActivity activity, FragmentManager manager) {
      super(manager);
      this.activity = activity;
   }

   public Fragment getItem(  int position) {
      return (Fragment)this.activity.fragments.get(position);
   }

   public int getCount() {
      return this.activity.fragments.size();
   }
}
