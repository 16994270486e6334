/*
 * Starts SSService when the device finishes booting, and SleepServer when a broadcast with the
 * action startSleepService arrives; other actions are ignored.
 */
package com.renbemex.signalguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SSBootBroadcast extends BroadcastReceiver {
   public void onReceive(  Context context, Intent intent) {
      if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
         context.startService(new Intent(context, SSService.class));
      } else if("startSleepService".equals(intent.getAction())) {
         context.startService(new Intent(context, SleepServer.class));
      }
   }
}
