/*
 * Shows the status and text lines that the service broadcasts, and a button that stops or resumes
 * listening. The stopped state lives in the SavePowerFlag setting: a click writes the opposite
 * value, tells the service, and relabels the button from the stored value. The broadcast receiver
 * is registered when the view is created and unregistered when it is destroyed, so each view
 * registers exactly once.
 */
package com.renbemex.signalguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selsalor.utils.config.ConfigUtil;
import com.selsalor.utils.config.ConfigUtils;

/** The status lines that the service sends, and the button that starts or stops listening. */
public class Status_activity extends Fragment {
   TextView statusView;
   TextView textView;
   Button listenButton;
   /**
    * Both extras are read by name; a missing one sets the text to null, which a TextView shows as
    * empty.
    */
   final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
      public void onReceive(  Context context, Intent intent) {
         statusView.setText(intent.getStringExtra("status"));
         textView.setText(intent.getStringExtra("text"));
      }
   };

   public View onCreateView(  LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.status, container, false);
      this.statusView = view.findViewById(R.id.status_line);
      this.textView = view.findViewById(R.id.status_text);
      this.listenButton = view.findViewById(R.id.listen_button);
      this.listenButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(  View v) {
            boolean stopped = isStopped();
            // 1 stops listening, 2 starts it again
            ConfigUtils.saveString(getActivity(), "SavePowerFlag", stopped ? "2" : "1");
            ConfigUtil.sendToService(getActivity(), "FromStartStopListen", stopped ? 2 : 1);
            // Runs after the save, so the label reflects the value just written.
            showButton();
         }
      });
      getActivity().registerReceiver(this.statusReceiver, new IntentFilter(SSService.ACTION_STATUS));
      return view;
   }

   boolean isStopped() {
      // An absent flag counts as listening, so a fresh install shows the stop label.
      return "1".equals(ConfigUtil.getConfigValue(getActivity(), "SavePowerFlag"));
   }

   void showButton() {
      this.listenButton.setText(isStopped() ? R.string.start_listen : R.string.stop_listen);
   }

   public void onResume() {
      super.onResume();
      showButton();
      // Sent on every resume, not only the first.
      ConfigUtil.sendToService(getActivity(), "cmd", 3);
   }

   public void onDestroyView() {
      getActivity().unregisterReceiver(this.statusReceiver);
      super.onDestroyView();
   }
}
