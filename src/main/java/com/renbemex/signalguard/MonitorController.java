/*
 * Drives the service's once-a-second monitoring. startMonitor loops while the service runs. Each
 * unpaused tick advances SSService.timeBase, checks for a cell change, triggers the signal fix
 * after a long enough loss, and sends a cell report when one is due. Settings and timers are
 * shared through SSService's statics and the service's fields; this class keeps only the pause
 * flag and the last cell seen. onScreenOff and onScreenOn toggle the pause, so ticks and timeBase
 * stop while the screen is off.
 */
package com.renbemex.signalguard;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

import com.selsalor.utils.config.ConfigUtil;
import com.selsalor.utils.config.ConfigUtils;
import com.selsalor.utils.config.NeighboringCell;
import com.selsalor.utils.config.NeighboringCells;
import com.selsalor.utils.config.ServerClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

class MonitorController {
   /**
    * Counted in timeBase ticks, about one per second given the sleep, so reports are roughly an
    * hour of monitoring apart.
    */
   static final long REPORT_INTERVAL = 3600L;
   boolean paused = false;
   /**
    * -1 means no cell has been seen yet, so the first cell found is stored without counting as a
    * change.
    */
   int lastCellId = -1;
   int lastAreaCode = -1;

   /** The once-a-second loop while the service runs. */
   void startMonitor(  SSService service) {
      // The loop ends when the service stops running or a stop is requested; an interrupt during
      // the sleep ends it at once.
      while(service.running && !service.stopRequested) {
         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
            return;
         }
         // running is checked again after the sleep, because onDestroy may have cleared it
         // meanwhile.
         if(!this.paused && service.running) {
            monitorOnce(service);
         }
      }
   }

   void monitorOnce(  SSService service) {
      // timeBase counts only unpaused ticks, so it measures monitoring seconds, not wall time;
      // lostSince and nextReportTime are both measured on it.
      SSService.timeBase++;
      // listenState 1 means listening is off, so cell checks and the fix are skipped while
      // reporting still runs.
      if(SSService.listenState != 1) {
         checkBaseStation(service);
         SignalStateListener listener = service.phoneListener;
         // Only a lostSince of 0 or more can trigger a fix. Example: with lostSince 100 and
         // fixTriggerTime 3, the fix first runs at timeBase 103.
         if(SSService.fixSignal == 1 && listener.lostSince >= 0L && SSService.timeBase - listener.lostSince >= SSService.fixTriggerTime) {
            fixSignal(service);
            // Restarting the loss clock spaces out retries: if the signal stays lost, the next fix
            // comes fixTriggerTime ticks later, for example at 106. fixSignal blocks this thread
            // for at least 3 seconds, and no ticks are counted meanwhile.
            listener.lostSince = SSService.timeBase;
         }
      }
      // nextReportTime starts at 60, so the first report comes after about a minute of monitoring.
      if(SSService.enableReport == 1 && SSService.timeBase >= service.nextReportTime) {
         report(service);
      }
   }

   void checkBaseStation(  SSService service) {
      CellLocation location = service.telephony.getCellLocation();
      int cid = SignalStateListener.cellId(location);
      int lac = SignalStateListener.areaCode(location);
      // No cell (-1), or the same cid and lac, means nothing to do; a cell lost and then found
      // again with the same ids is not a change.
      if(cid == -1 || (cid == this.lastCellId && lac == this.lastAreaCode)) {
         return;
      }
      // Only a move away from a known cell counts as a change; the first sighting just fills
      // lastCellId and lastAreaCode.
      boolean changed = this.lastCellId != -1;
      this.lastCellId = cid;
      this.lastAreaCode = lac;
      if(changed) {
         SSService.eventTotal++;
         service.data.addEvent(4, service.getString(R.string.event_base_changed, cid, lac));
         // The event is recorded either way; the alert follows only when a base-change mode is 1,
         // and markAlert runs first so the time that isNotifyEnabled compares includes this alert.
         if(SSService.baseChangeRingMode == 1 || SSService.baseChangeShakeMode == 1 || SSService.baseChangeLedMode == 1) {
            service.markAlert();
            service.refreshNotification(4);
         }
      }
   }

   /** Switches the chosen radio, and airplane mode and mobile data where they are set, off and on again; then restarts where set. */
   static void fixSignal(  Context context) {
      // true switches the radios off, and after 3 seconds false restores them; the calling thread
      // is blocked throughout.
      switchRadios(context, true);
      SystemClock.sleep(3000L);
      switchRadios(context, false);
      // The restart is tried only after the radios are restored; without the reboot permission
      // PowerManager throws SecurityException, which is logged.
      if(SSService.rebootFix == 1) {
         try {
            ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).reboot(null);
         } catch (SecurityException e) {
            ConfigUtil.log(context, "restart not allowed: " + e.getMessage());
         }
      }
   }

   /** Applies applyFixMode once to each radio the fix takes: the chosen one, and airplane mode and mobile data where set. */
   static void switchRadios(  Context context, boolean on) {
      // Index i is the applyFixMode mode: 0 airplane, 1 mobile data, 2 Wi-Fi, and Wi-Fi is taken
      // only when it is fixMode. For example, fixMode 2 with dataFix 1 toggles mobile data, then
      // Wi-Fi. A mode that is both set and chosen is applied once.
      boolean[] modes = {SSService.airplaneFix == 1, SSService.dataFix == 1, false};
      for(int mode = 0; mode < 3; ++mode) {
         if(modes[mode] || mode == SSService.fixMode) {
            SSService.applyFixMode(context, mode, on);
         }
      }
   }

   /** Sends the cells in sight to the server and keeps its answer for the Cloud tab. */
   void report(  SSService service) {
      // The next time is set before sending, so a failed report still waits the full interval
      // instead of retrying on each tick.
      service.nextReportTime = SSService.timeBase + REPORT_INTERVAL;
      try {
         JSONArray cells = new JSONArray();
         List list = NeighboringCells.collect(service);
         // A null list still sends a report, with an empty cell array.
         if(list != null) {
            for(Object item : list) {
               NeighboringCell cell = (NeighboringCell)item;
               cells.put(new JSONObject().put("cid", cell.cid).put("mcc", cell.mcc).put("mnc", cell.mnc)
                     .put("lac", cell.lac).put("radioType", cell.radioType).put("signalStrength", cell.signalStrength)
                     .put("rsrp", cell.rsrp).put("rsrq", cell.rsrq).put("rssnr", cell.rssnr));
            }
         }
         String answer = ServerClient.post(service, new JSONObject().put("Cell_Report", cells).toString());
         // Only the answer's Count is kept, as text under LastReport; a non-JSON answer or a
         // missing Count throws, is logged, and leaves the old value.
         ConfigUtils.saveString(service, "LastReport", String.valueOf(new JSONObject(answer).getInt("Count")));
      } catch (Exception e) {
         ConfigUtil.log(service, "report failed: " + e);
      }
   }

   void onScreenOff(  SSService service) {
      this.paused = true;
      // The pause is set in every case; listening stops only when fixSignalSleep is 1 and
      // fixSignal isn't 2.
      if(SSService.fixSignalSleep == 1 && SSService.fixSignal != 2) {
         // the sleep service checks the signal while the screen is off; screen on listens again
         service.telephony.listen(service.phoneListener, PhoneStateListener.LISTEN_NONE);
      }
   }

   void onScreenOn(  SSService service) {
      this.paused = false;
   }

   /** True while the user has switched listening off. */
   boolean shouldSkipListen(  SSService service) {
      // Only the exact text "1" skips listening; null or any other value keeps it on.
      return "1".equals(ConfigUtil.getConfigValue(service, "SavePowerFlag"));
   }
}
