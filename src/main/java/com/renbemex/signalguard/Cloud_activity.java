/*
 * Cloud tab fragment: shows the stored result of the last cell report and whether the server is
 * reachable, and its button asks the service to report now. showState reads LastReport and the
 * connection state. It runs on resume, when the tab becomes visible after its views exist, and
 * whenever the LastReport preference changes. The preference listener is registered in onResume
 * and removed in onPause, so changes are only followed while the fragment is resumed.
 */
package com.renbemex.signalguard;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.utils.config.ConfigUtil;
import com.selsalor.utils.config.ServerClient;

/** The last report's result and the server state, and a button that reports now. */
public class Cloud_activity extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
   TextView resultView;
   TextView serverView;

   public View onCreateView(  LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.cloud, container, false);
      this.resultView = view.findViewById(R.id.cloud_result);
      this.serverView = view.findViewById(R.id.cloud_server);
      view.findViewById(R.id.cloud_report).setOnClickListener(new View.OnClickListener() {
         public void onClick(  View v) {
            // Reporting is switched on with 1 before the report-now request is sent, in this
            // order.
            ConfigUtil.sendToService(getActivity(), "FromSettingEnableToReport", 1);
            ConfigUtil.sendToService(getActivity(), "FromSettingNowTodoReport", 0);
         }
      });
      return view;
   }

   public void setUserVisibleHint(  boolean visible) {
      super.setUserVisibleHint(visible);
      // The pager can call this before onCreateView, while the views are still null; showState
      // would fail then, so the first drawing waits for onResume.
      if(visible && this.resultView != null) {
         showState();
      }
   }

   public void onResume() {
      super.onResume();
      // Paired with the removal in onPause, so a paused fragment gets no callbacks that would
      // touch its views.
      PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
      showState();
   }

   public void onPause() {
      super.onPause();
      PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
   }

   /** Shows a report's result as soon as the service stores it. */
   public void onSharedPreferenceChanged(  SharedPreferences preferences, String key) {
      if("LastReport".equals(key)) {
         showState();
      }
   }

   void showState() {
      String last = ConfigUtil.getConfigValue(getActivity(), "LastReport");
      // A null value means no report result has been stored yet; otherwise the stored value is put
      // into the report_result string.
      this.resultView.setText(last == null ? getString(R.string.no_report) : getString(R.string.report_result, last));
      // The connection check picks the online or offline text, and both get the server address as
      // their argument.
      this.serverView.setText(getString(ConfigUtil.isConnected(getActivity()) ? R.string.server_online : R.string.server_offline,
            ServerClient.address(getActivity())));
   }
}
