/*
 * Turns telephony callbacks into shared notification state and stored records for the monitoring
 * service. Each signal reading is converted to dBm, written into SSService's static status fields,
 * stored as a sample with its cell and area codes, and followed by a notification refresh and a
 * new PollThread. Service state callbacks record only transitions between in service and not in
 * service, counting events and raising an alert for each.
 */
package com.renbemex.signalguard;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

class SignalStateListener extends PhoneStateListener {
   final SSService service;
   /**
    * Latest reading in dBm; 0 stands for no usable reading.
    */
   int dbm = 0;
   /**
    * Starts true, so the first callback that reports in service records nothing.
    */
   boolean inService = true;
   /**
    * Stays -1 while in service.
    */
   long lostSince = -1L;

   SignalStateListener(  SSService service) {
      this.service = service;
   }

   /** 2, 3 or 4 for the network type's generation, 0 where it is unknown. */
   static int networkClass(  int networkType) {
      switch(networkType) {
      case TelephonyManager.NETWORK_TYPE_GPRS:
      case TelephonyManager.NETWORK_TYPE_EDGE:
      case TelephonyManager.NETWORK_TYPE_CDMA:
      case TelephonyManager.NETWORK_TYPE_1xRTT:
      case TelephonyManager.NETWORK_TYPE_IDEN:
      case TelephonyManager.NETWORK_TYPE_GSM:
         return 2;
      case TelephonyManager.NETWORK_TYPE_LTE:
         return 4;
      case TelephonyManager.NETWORK_TYPE_UNKNOWN:
         return 0;
      default:
         // Every type not listed above counts as 3, so UMTS, HSPA and any type added to the
         // platform later all show as 3G.
         return 3;
      }
   }

   static int cellId(  CellLocation location) {
      // A null location or a non-GSM one such as CDMA gives -1, since instanceof is false for
      // both.
      return location instanceof GsmCellLocation ? ((GsmCellLocation)location).getCid() : -1;
   }

   static int areaCode(  CellLocation location) {
      return location instanceof GsmCellLocation ? ((GsmCellLocation)location).getLac() : -1;
   }

   public void onSignalStrengthsChanged(  SignalStrength strength) {
      // Only the first cell strength in the list is read; an empty list gives 0.
      this.dbm = strength.getCellSignalStrengths().isEmpty() ? 0 : strength.getCellSignalStrengths().get(0).getDbm();
      // The platform reports an unavailable dBm as Integer.MAX_VALUE, which is folded into 0 here.
      if(this.dbm == Integer.MAX_VALUE) {
         this.dbm = 0;
      }
      int netClass = networkClass(this.service.telephony.getNetworkType());
      CellLocation location = this.service.telephony.getCellLocation();
      SSService.signalLevel = SSService.levelForDbm(this.dbm);
      // Negating makes the index positive, so -85 dBm gives 85.
      SSService.iconIndex = -this.dbm;
      SSService.notifyTitle = this.service.getString(R.string.signal_title, SSService.signalLevel);
      // For -85 dBm on LTE this reads "-85 dBm 4G"; an unknown class leaves only "-85 dBm ".
      SSService.notifyText = this.dbm + " dBm " + (netClass == 0 ? "" : netClass + "G");
      SSService.defaultStatus = SSService.notifyTitle + ", " + SSService.notifyText;
      this.service.statusText = this.service.getString(R.string.cell_status, cellId(location), areaCode(location));
      // Zero readings update the notification but are never stored as samples.
      if(this.dbm != 0) {
         this.service.data.addSample(netClass, this.dbm, cellId(location), areaCode(location));
      }
      this.service.refreshNotification(1);
      new PollThread(this.service).start();
   }

   public void onServiceStateChanged(  ServiceState state) {
      boolean nowInService = state.getState() == ServiceState.STATE_IN_SERVICE;
      // Repeated callbacks with the same state return here, so each loss or recovery is logged
      // once.
      if(nowInService == this.inService) {
         return;
      }
      this.inService = nowInService;
      // 3 marks a recovery and 2 a loss; the same number goes to both addEvent and
      // refreshNotification.
      int type = nowInService ? 3 : 2;
      this.lostSince = nowInService ? -1L : SSService.timeBase;
      if(!nowInService) {
         // eventCount counts only losses, while eventTotal below counts both kinds.
         SSService.eventCount++;
      }
      SSService.eventTotal++;
      this.service.data.addEvent(type, this.service.getString(nowInService ? R.string.event_restored : R.string.event_lost));
      this.service.markAlert();
      this.service.refreshNotification(type);
   }
}
