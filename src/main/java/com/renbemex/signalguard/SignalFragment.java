/*
 * Shows summary figures and the latest signal samples for one network generation, read from
 * DataHelper. onCreateView inflates the layout, keeps its text views in fields, and gives each
 * button a listener object that holds this fragment. The figures are refreshed through
 * updateSignal on every resume and whenever the fragment is marked visible to the user, using
 * reportType and reportSubType.
 */
package com.renbemex.signalguard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.utils.config.ConfigHelper;

/** Figures of the recorded signal samples of one network class. */
public class SignalFragment extends Fragment {
   View rootView;
   TextView typeLabel;
   TextView figuresView;
   TextView latestView;
   View hideView;
   /**
    * The generation shown until something changes it; 4 makes the label read "4G(DBM)".
    */
   int reportType = 4;
   int reportSubType = 0;
   ConfigHelper settingsHelper = new ConfigHelper();

   public View onCreateView(  LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = inflater.inflate(R.layout.signal, container, false);
      this.typeLabel = this.rootView.findViewById(R.id.signal_type);
      this.figuresView = this.rootView.findViewById(R.id.signal_figures);
      this.latestView = this.rootView.findViewById(R.id.signal_latest);
      this.hideView = this.rootView.findViewById(R.id.signal_hint);
      this.rootView.findViewById(R.id.signal_2g).setOnClickListener(new Report2GClickListener(this));
      this.rootView.findViewById(R.id.signal_3g).setOnClickListener(new Report3GClickListener(this));
      this.rootView.findViewById(R.id.signal_4g).setOnClickListener(new Report4GClickListener(this));
      this.rootView.findViewById(R.id.signal_reset).setOnClickListener(new ResetSignalClickListener(this));
      this.rootView.findViewById(R.id.signal_trail).setOnClickListener(new SignalTrailButtonClickListener(this));
      this.rootView.findViewById(R.id.signal_settings).setOnClickListener(new LaunchSettingsClickListener(this));
      this.rootView.findViewById(R.id.signal_settings2).setOnClickListener(new LaunchSettingsSecondClickListener(this));
      this.rootView.findViewById(R.id.signal_settings3).setOnClickListener(new LaunchSettingsAltClickListener(this));
      // HideViewRunnable runs once, five seconds after the view is created, on the view's own
      // message queue.
      this.rootView.postDelayed(new HideViewRunnable(this), 5000L);
      this.typeLabel.setText(this.reportType + "G(DBM)");
      return this.rootView;
   }

   public void setUserVisibleHint(  boolean visible) {
      super.setUserVisibleHint(visible);
      // The visibility hint can arrive before onCreateView has run; without the null check
      // updateSignal would touch views that do not exist yet.
      if(visible && this.rootView != null) {
         updateSignal(this.reportSubType, this.reportType);
      }
   }

   public void onResume() {
      super.onResume();
      updateSignal(this.reportSubType, this.reportType);
   }

   /** Shows count, lowest, average and highest dBm and the latest samples of the class; sub type 0 takes all samples. */
   void updateSignal(  int subType, int type) {
      // A fresh DataHelper is opened on each refresh and closed at the end, so no database handle
      // outlives the call.
      DataHelper data = new DataHelper(this.rootView.getContext());
      int[] f = data.figures(type);
      // The four values in f fill the format string's four placeholders in the order they are
      // stored.
      this.figuresView.setText(getString(R.string.signal_figures, f[0], f[1], f[2], f[3]));
      // At most five samples, one per line.
      this.latestView.setText(TextUtils.join("\n", data.latestSamples(type, 5)));
      data.close();
   }
}
