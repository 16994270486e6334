// Stand-in for the Baidu mobile analytics service, which cannot be had here: it only logs.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    public static void onResume(Context context) {
        Log.i("StatService", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("StatService", "pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
        Log.i("StatService", "event " + eventId + " " + label + " " + count);
    }
}
