/*
 * An ArrayAdapter that shows each item's toString in the platform's one-line list item layout.
 */
package com.selsalor.utils.listview;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class CornerListAdapter extends ArrayAdapter {
    public CornerListAdapter(Context context, List items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
