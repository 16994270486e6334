/*
 * Runs one check each time it is started while the screen is off, then schedules the next start
 * and stops. With the screen on it stops at once and sets no new alarm. Otherwise it asks
 * MonitorController to fix the signal when fixing is on and the phone is out of service, and arms
 * an alarm that broadcasts to SSBootBroadcast.
 */
package com.renbemex.signalguard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

/** Checks the signal once while the screen is off, fixes it where it is lost, and sets the next check. */
public class SleepServer extends Service {
   public IBinder onBind(  Intent intent) {
      return null;
   }

   public int onStartCommand(  Intent intent, int flags, int startId) {
      if(((PowerManager)getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
         stopSelf();
         return START_NOT_STICKY;
      }
      ServiceState state = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getServiceState();
      // getServiceState can return null, in which case no fix is tried.
      if(SSService.fixSignal == 1 && state != null && state.getState() != ServiceState.STATE_IN_SERVICE) {
         MonitorController.fixSignal(this);
      }
      // The wait grows by 100 seconds per run and is capped at 300, e.g. 100, 200, 300, 300.
      SSService.sleepSeconds = Math.min(SSService.sleepSeconds + 100, 300);
      Intent alarm = new Intent(this, SSBootBroadcast.class).setAction("startSleepService");
      // A nonzero sleepCycle replaces the growing wait; either value is in seconds.
      long delay = (SSService.sleepCycle == 0 ? SSService.sleepSeconds : SSService.sleepCycle) * 1000L;
      ((AlarmManager)getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis() + delay, PendingIntent.getBroadcast(this, 0, alarm, 0));
      stopSelf();
      return START_NOT_STICKY;
   }
}
