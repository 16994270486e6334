/*
 * Background service that follows the phone's signal and cell and shows the state in a
 * notification. Settings and status live in static fields that MonitorController and the other
 * parts share. onCreate sets up the notification parts, the database, the telephony listener and
 * the handler. It then registers one receiver for settings, screen and Wi-Fi changes, and replays
 * each stored From preference through it so the statics match the saved settings. After deciding
 * whether to listen, it starts the listen and monitor threads. onDestroy clears the loop flags,
 * then stops listening, the receiver and the database.
 */
package com.renbemex.signalguard;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.selsalor.utils.config.ConfigUtil;
import com.selsalor.utils.config.WifiToggler;

import java.text.ParseException;
import java.util.Map;

public class SSService extends Service {
   public static final String ACTION_STATUS = "com.renbemex.signalguard.STATUS";
   /**
    * Six icons indexed by levelForDbm's result, from 0 for no signal to 5 for the strongest.
    */
   static final int[] levelIcons = {R.drawable.signal_0, R.drawable.signal_1, R.drawable.signal_2,
         R.drawable.signal_3, R.drawable.signal_4, R.drawable.signal_5};
   // the icon index is the signal's dBm without its sign; the handler reads up to 130
   static int[] iconResTable1 = iconTable(0, 131);
   /**
    * Same mapping as the first table: entry i is the icon for -i dBm.
    */
   static int[] iconResTable2 = iconTable(0, 131);
   /**
    * Offset table: entry i is the icon for -(94 + i) dBm, so its 37 entries cover -94 to -130 dBm;
    * for example, entry 0 is -94 dBm, level 3.
    */
   static int[] iconResTable3 = iconTable(94, 37);
   static int defaultIconRes = R.drawable.ic_launcher;
   static Notification notification;
   static NotificationManager notificationManager;
   static RemoteViews notificationView;
   static PendingIntent contentIntent;
   static String notifyTitle = "";
   static String notifyText = "";
   static String defaultStatus = "";
   static int signalLevel = 0;
   static int iconIndex = 0;
   static int eventCount = 0;
   static int eventTotal = 0;
   static boolean altIconMode = false;
   static int runIconMode = 1;
   static int runIconType = 1;
   static int lostRingMode = 1;
   static int lostShakeMode = 1;
   static int lostLedMode = 1;
   static int restoreRingMode = 1;
   static int restoreShakeMode = 1;
   static int restoreLedMode = 1;
   static int baseChangeRingMode = 2;
   static int baseChangeShakeMode = 2;
   static int baseChangeLedMode = 2;
   static String lostRingUri;
   static String restoreRingUri;
   static String baseChangeRingUri;
   static int fixSignal = 2;
   static int fixSignalSleep = 2;
   static int fixMode = 2;
   static int fixTriggerTime = 3;
   static int sleepCycle = 0;
   static int sleepSeconds = 0;
   static int ringIntervalTime = 0;
   static int needMute = 2;
   static int needMuteBackup = 2;
   static int baseNeedMute = 2;
   static int airplaneFix = 0;
   static int dataFix = 0;
   static int rebootFix = 0;
   static int enableReport = 1;
   static int enableFlag = 1;
   static int listenState = 2;
   static long timeBase = 0L;

   TelephonyManager telephony;
   SignalStateListener phoneListener;
   MonitorController controller = new MonitorController();
   NotificationHandler handler;
   DataHelper data;
   SettingsBroadcastReceiver settingsReceiver;
   String statusText = "";
   /**
    * In timeBase ticks: the first report is due once timeBase reaches 60.
    */
   long nextReportTime = 60L;
   /**
    * elapsedRealtime milliseconds of the latest alert, or 0 before any; markAlert moves it into
    * previousAlertTime.
    */
   long lastAlertTime = 0L;
   long previousAlertTime = 0L;
   boolean screenOff = false;
   /**
    * onDestroy clears this, and MonitorController's loop checks it before and after each sleep.
    */
   boolean running = true;
   boolean stopped = false;
   boolean stopRequested = false;

   public IBinder onBind(  Intent intent) {
      return null;
   }

   public void onCreate() {
      super.onCreate();
      notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
      notificationView = new RemoteViews(getPackageName(), R.layout.notification);
      contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
      notifyTitle = getString(R.string.app_name);
      this.data = new DataHelper(this);
      this.telephony = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
      this.phoneListener = new SignalStateListener(this);
      this.handler = new NotificationHandler(this);
      this.settingsReceiver = new SettingsBroadcastReceiver(this);
      // One receiver takes the settings broadcasts as well as screen on/off and Wi-Fi state
      // changes.
      IntentFilter filter = new IntentFilter(ConfigUtil.ACTION_SETTINGS);
      filter.addAction(Intent.ACTION_SCREEN_ON);
      filter.addAction(Intent.ACTION_SCREEN_OFF);
      filter.addAction("android.net.wifi.STATE_CHANGE");
      registerReceiver(this.settingsReceiver, filter);
      // the stored settings are read through the receiver, under the names of its extras
      Intent stored = new Intent(ConfigUtil.ACTION_SETTINGS);
      // Only string values under keys starting with From are replayed. Keys ending in RingType
      // pass as text; all others must parse as int, so "2" becomes 2, and a non-number is skipped
      // with a stack trace.
      for(Map.Entry<String, ?> entry : PreferenceManager.getDefaultSharedPreferences(this).getAll().entrySet()) {
         if(entry.getKey().startsWith("From") && entry.getValue() instanceof String) {
            if(entry.getKey().endsWith("RingType")) {
               stored.putExtra(entry.getKey(), (String)entry.getValue());
            } else {
               try {
                  stored.putExtra(entry.getKey(), Integer.parseInt((String)entry.getValue()));
               } catch (NumberFormatException e) {
                  e.printStackTrace();
               }
            }
         }
      }
      // Calling onReceive directly applies the stored settings before listening starts, because
      // registering only catches later broadcasts.
      this.settingsReceiver.onReceive(this, stored);
      // 1 means the user switched listening off; 2 means listening goes ahead.
      listenState = this.controller.shouldSkipListen(this) ? 1 : 2;
      if(listenState != 1) {
         this.telephony.listen(this.phoneListener, 289);
      } else {
         // The notification title then shows the listenstopped string instead of the app name.
         notifyTitle = getString(R.string.listenstopped);
      }
      new ListenStartThread(this).start();
      new BackgroundMonitorThread(this).start();
   }

   public void onDestroy() {
      // The monitor loop sees running false at its next check, which can be up to one sleep later.
      this.running = false;
      this.stopped = true;
      this.telephony.listen(this.phoneListener, PhoneStateListener.LISTEN_NONE);
      unregisterReceiver(this.settingsReceiver);
      this.data.close();
      super.onDestroy();
   }

   /**
    * Maps dBm to a level from 0 to 5: 0 or above and below -115 give 0, -75 and up gives 5, then
    * one level per 10 dB lower. For example, -90 gives 3 and -110 gives 1.
    */
   static int levelForDbm(  int dbm) {
      if(dbm >= 0 || dbm < -115) {
         return 0;
      }
      return dbm >= -75 ? 5 : dbm >= -85 ? 4 : dbm >= -95 ? 3 : dbm >= -105 ? 2 : 1;
   }

   /**
    * Entry i holds the icon for -(firstIndex + i) dBm; with firstIndex 0, entry 0 is 0 dBm, which
    * levelForDbm counts as no signal.
    */
   static int[] iconTable(  int firstIndex, int size) {
      int[] table = new int[size];
      for(int i = 0; i < size; ++i) {
         table[i] = levelIcons[levelForDbm(-(firstIndex + i))];
      }
      return table;
   }

   void refreshNotification(  int type) {
      // Sends the type as text with what 10000, and NotificationHandler does the actual update.
      this.handler.obtainMessage(10000, String.valueOf(type)).sendToTarget();
   }

   void stopForegroundNotification() {
      // Removes the notification posted under id 0.
      notificationManager.cancel(0);
   }

   Notification.Builder createNotificationBuilder(  String id, String name) {
      // Creating a channel whose id already exists doesn't fail, so this can run for each builder;
      // channels and this Builder constructor need Android 8.0 or later.
      notificationManager.createNotificationChannel(new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW));
      return new Notification.Builder(this, id);
   }

   static void deleteChannel(  NotificationManager manager, String id) {
      manager.deleteNotificationChannel(id);
   }

   void refreshData() {
      new ListenStartThread(this).start();
   }

   /** Marks an alert being raised now, for isNotifyEnabled. */
   void markAlert() {
      // Keeping the last two alert times lets isNotifyEnabled measure the gap between this alert
      // and the one before it.
      this.previousAlertTime = this.lastAlertTime;
      this.lastAlertTime = SystemClock.elapsedRealtime();
   }

   /** True while the alert before this one was given less than ringIntervalTime seconds ago. */
   boolean isNotifyEnabled() throws ParseException {
      // Example with ringIntervalTime 30: alerts at 100000 and 120000 ms are 20000 apart, under
      // 30000, so true. The first alert has previous 0 and gives false, and ringIntervalTime 0
      // always gives false.
      return this.previousAlertTime != 0L
            && this.lastAlertTime - this.previousAlertTime < ringIntervalTime * 1000L;
   }

   boolean isRingerMuted() throws ParseException {
      // True only when needMute is 1 and the ringer is in silent or vibrate mode.
      return needMute == 1 && ((AudioManager)getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
   }

   static void updateStatus(  Context context, String status, String text) {
      // Sends the status and text to any receiver registered for ACTION_STATUS.
      context.sendBroadcast(new Intent(ACTION_STATUS).putExtra("status", status).putExtra("text", text));
   }

   static void delayListen(  SSService service, long millis) {
      // Blocks the calling thread for millis ms, so it must not run on the main thread.
      SystemClock.sleep(millis);
   }

   /** Mode 0 airplane mode, 1 mobile data, 2 Wi-Fi: on switches the radio off, off restores it. */
   static void applyFixMode(  Context context, int mode, boolean on) {
      try {
         if(mode == 0) {
            // Writing the global airplane setting needs a system-level permission; the broadcast
            // that follows lets other components see the change.
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
            context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on));
         } else if(mode == 1) {
            ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(!on);
         } else if(mode == 2) {
            // on turns Wi-Fi off, and off turns it back on.
            if(on) {
               new WifiToggler(context).disableWifi();
            } else {
               new WifiToggler(context).enableWifi();
            }
         }
      } catch (SecurityException e) {
         // Each mode is tried in its own call from switchRadios, so one mode that isn't allowed is
         // logged and the other modes still run.
         ConfigUtil.log(context, "fix mode " + mode + " not allowed: " + e.getMessage());
      }
   }
}
