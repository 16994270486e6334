/*
 * A ListView with only the inflation constructor, so it can be declared in layouts.
 */
package com.selsalor.utils.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CornerListView extends ListView {
    public CornerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
