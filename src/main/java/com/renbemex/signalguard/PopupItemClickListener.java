/*
 * Acts on a menu item by position: 0 opens Setting_activity, 1 the rate dialog, 2 About_activity
 * and 3 the exit dialog. Every position, including one outside 0 to 3, then dismisses the popup
 * window; the null check lets this listener run when no popup was created.
 */
package com.renbemex.signalguard;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selsalor.utils.config.ConfigHelper;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
   final MainActivity activity;
   PopupItemClickListener(  MainActivity activity) {
      this.activity = activity;
   }

   public void onItemClick(  AdapterView parent, View view, int position, long id) {
      switch(position) {
      case 0:
         this.activity.startActivity(new Intent(this.activity, Setting_activity.class));
         break;
      case 1:
         new ConfigHelper().showRateDialog(this.activity);
         break;
      case 2:
         this.activity.startActivity(new Intent(this.activity, About_activity.class));
         break;
      case 3:
         this.activity.showExitDialog();
         break;
      }
      if(this.activity.popupWindow != null) {
         this.activity.popupWindow.dismiss();
      }
   }
}
