package com.renbemex.signalguard;

import android.os.AsyncTask;

import com.selsalor.utils.config.ConfigUtil;
import com.selsalor.utils.config.ServerClient;

/** Sends the phone info to the server and hands the answer, or null on failure, to the main screen. */
class ServerInfoTask extends AsyncTask<String, Void, String> {
   final MainActivity activity;
   ServerInfoTask(  MainActivity activity) {
      this.activity = activity;
   }

   protected String doInBackground(  String... params) {
      try {
         return ServerClient.post(this.activity, params[0]);
      } catch (Exception e) {
         ConfigUtil.log(this.activity, "server info failed: " + e);
         return null;
      }
   }

   protected void onPostExecute(  String answer) {
      this.activity.uiHandler.obtainMessage(answer == null ? MainHandler.FAILED : MainHandler.ANSWERED, answer).sendToTarget();
   }
}
