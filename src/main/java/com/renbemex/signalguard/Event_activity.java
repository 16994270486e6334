/*
 * Events tab fragment: lists the recorded events newest first and shows two counts, type-2 events
 * and all events. showEvents opens a DataHelper, reads the list and both counts, then closes it.
 * It runs on resume and when the tab becomes visible after its views exist. The clear button
 * empties the events table, tells the service through FromEventClear, and then redraws the
 * now-empty list.
 */
package com.renbemex.signalguard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selsalor.utils.config.ConfigUtil;

/** The recorded events, newest first, with their counts. */
public class Event_activity extends Fragment {
   ListView eventList;
   TextView countView;

   public View onCreateView(  LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.event, container, false);
      this.eventList = view.findViewById(R.id.event_list);
      this.countView = view.findViewById(R.id.event_count);
      view.findViewById(R.id.event_clear).setOnClickListener(new View.OnClickListener() {
         public void onClick(  View v) {
            DataHelper data = new DataHelper(getActivity());
            data.clearEvents();
            data.close();
            ConfigUtil.sendToService(getActivity(), "FromEventClear", 0);
            showEvents();
         }
      });
      return view;
   }

   public void setUserVisibleHint(  boolean visible) {
      super.setUserVisibleHint(visible);
      // Before onCreateView the views are null, so becoming visible doesn't redraw until they
      // exist.
      if(visible && this.eventList != null) {
         showEvents();
      }
   }

   public void onResume() {
      super.onResume();
      showEvents();
   }

   void showEvents() {
      DataHelper data = new DataHelper(getActivity());
      this.eventList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, data.events()));
      // countEvents(0) counts every type, because its query accepts all rows when the type is 0.
      this.countView.setText(getString(R.string.event_counts, data.countEvents(2), data.countEvents(0)));
      data.close();
   }
}
