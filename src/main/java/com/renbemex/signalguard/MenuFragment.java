/*
 * Builds the side menu as a list of four entries: config, rate, about and exit. Clicks go to
 * PopupItemClickListener, whose positions 0 to 3 follow this order, so reordering the items means
 * changing that listener too. The cast requires this fragment to sit in a MainActivity.
 */
package com.renbemex.signalguard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsalor.utils.listview.CornerListAdapter;
import com.selsalor.utils.listview.CornerListView;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment {
   public View onCreateView(  LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      List items = new ArrayList();
      items.add(getString(R.string.config));
      items.add(getString(R.string.rate));
      items.add(getString(R.string.about));
      items.add(getString(R.string.exit));
      CornerListView list = new CornerListView(getActivity(), null);
      list.setAdapter(new CornerListAdapter(getActivity(), items));
      // the same items and actions as the popup menu
      list.setOnItemClickListener(new PopupItemClickListener((MainActivity)getActivity()));
      return list;
   }
}
