package com.renbemex.signalguard;

import java.util.TimerTask;

class ExitTimerTask extends TimerTask {
   final MainActivity activity;
   ExitTimerTask(  MainActivity activity) {
      this.activity = activity;
   }

   public void run() {
      MainActivity.backPressed = false;
      // a TimerTask runs only once: the next first press schedules a fresh one
      this.activity.exitTask = new ExitTimerTask(this.activity);
   }
}
