/*
 * Thread that updates the service status only while the screen is on: empty strings when
 * listenState is 1, otherwise defaultStatus with statusText.
 */
package com.renbemex.signalguard;

class PollThread extends Thread {
   final SSService service;
   PollThread(  SSService service) {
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
   }
}
