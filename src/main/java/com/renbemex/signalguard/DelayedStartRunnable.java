/*
 * When run, starts SSService, refreshes the main activity's server status and then shows the fix
 * reminder, in that order.
 */
package com.renbemex.signalguard;

import android.content.Intent;

import com.selsalor.utils.config.ConfigHelper;

class DelayedStartRunnable implements Runnable {
   final MainActivity activity;
   DelayedStartRunnable(  MainActivity activity) {
      this.activity = activity;
   }

   public void run() {
      this.activity.startService(new Intent(this.activity, SSService.class));
      this.activity.refreshServerStatus(this.activity);
      new ConfigHelper().showFixRemind(this.activity);
   }
}
