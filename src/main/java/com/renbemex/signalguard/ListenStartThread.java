/*
 * Thread that, while the screen is on, updates the service status and then refreshes the
 * notification with argument 1. The status is cleared with empty strings when listenState is 1,
 * otherwise it shows defaultStatus and statusText. screenOff is read again before the refresh.
 */
package com.renbemex.signalguard;

class ListenStartThread extends Thread {
   final SSService service;
   ListenStartThread(  SSService service) {
      this.service = service;
   }

   public void run() {
      if(!this.service.screenOff) {
         if(SSService.listenState != 1) {
         	SSService.updateStatus(this.service, SSService.defaultStatus, this.service.statusText);
         } else {
         	SSService.updateStatus(this.service, "", "");
         }
      }

      if(!this.service.screenOff) {
         this.service.refreshNotification(1);
      }
   }
}
