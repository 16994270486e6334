/*
 * Handles the server's answer on the main thread. A message other than ANSWERED shows the
 * sync_status icon. ANSWERED shows the sync icon and reads Version from the JSON text in
 * message.obj; if that version is newer than the installed one, the market dialog opens.
 * Unreadable answers are logged and not thrown. isNewer compares dotted versions numerically, part
 * by part.
 */
package com.renbemex.signalguard;

import android.os.Handler;
import android.os.Message;

import com.selsalor.utils.config.ConfigHelper;
import com.selsalor.utils.config.ConfigUtil;

import org.json.JSONObject;

/** Takes the server's answer to the phone info on the main thread. */
class MainHandler extends Handler {
   static final int FAILED = 0;
   static final int ANSWERED = 1;
   final MainActivity activity;
   MainHandler(  MainActivity activity) {
      this.activity = activity;
   }

   public void handleMessage(  Message message) {
      if(message.what != ANSWERED) {
         this.activity.connectIcon.setImageResource(R.drawable.sync_status);
         return;
      }
      this.activity.connectIcon.setImageResource(R.drawable.sync);
      try {
         String latest = new JSONObject((String)message.obj).optString("Version");
         if(isNewer(latest, ConfigUtil.getVersionName(this.activity))) {
            new ConfigHelper().showMarketDialog(this.activity);
         }
      } catch (Exception e) {
         ConfigUtil.log(this.activity, "bad server answer: " + e);
      }
   }

   /** Compares dotted version numbers part by part. */
   static boolean isNewer(  String latest, String current) {
      String[] a = latest.split("\\.");
      String[] b = current.split("\\.");
      for(int i = 0; i < Math.max(a.length, b.length); ++i) {
         // A missing or non-numeric part counts as 0. So "1.2" against "1.2.0" is equal and gives
         // false, while "1.10" against "1.9" is newer because 10 > 9. A part too long for an int
         // throws, and handleMessage logs that.
         int x = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0;
         int y = i < b.length && b[i].matches("\\d+") ? Integer.parseInt(b[i]) : 0;
         if(x != y) {
            return x > y;
         }
      }
      return false;
   }
}
