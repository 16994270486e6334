/*
 * Thread that calls the SSService controller's startMonitor with its own service, away from the
 * thread that starts it.
 */
package com.renbemex.signalguard;

class BackgroundMonitorThread extends Thread {
   final SSService service;
   BackgroundMonitorThread(  SSService service) {
      this.service = service;
   }

   public void run() {
      this.service.controller.startMonitor(this.service);
   }
}
