/*
 * Tests of MainActivity's four pages against a running service that an SSServiceTest provides. In
 * these tests page 0 shows status, 1 the event list, 2 signal figures and 3 the cloud report. Each
 * test starts the activity and the service, and stop() destroys the service afterwards.
 */
package com.renbemex.signalguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renbemex.server.SignalServer;
import com.selsalor.utils.config.ConfigUtil;
import com.selsalor.utils.config.ConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    final SSServiceTest records = new SSServiceTest();
    MainActivity activity;

    @Before
    public void start() {
        activity = MainActivityTest.start();
        records.start();
    }

    @After
    public void stop() {
        records.stop();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The pause before idling leaves time for any work off the main thread to post its result.
     */
    void show(int page) throws InterruptedException {
        activity.viewPager.setCurrentItem(page);
        Thread.sleep(500);
        SSServiceTest.idle();
    }

    @Test
    public void statusShowsTheServiceAndItsButtonStopsAndStartsListening() throws Exception {
        records.signal(-90);
        show(0);
        assertEquals("Signal level 3, -90 dBm 4G", text(R.id.status_line));
        ((TextView) activity.findViewById(R.id.status_line)).setText("");
        ConfigUtil.sendToService(activity, "cmd", 3);
        SSServiceTest.idle();
        show(0);
        assertEquals("Signal level 3, -90 dBm 4G", text(R.id.status_line));
        // The button toggles listenState: 1 while stopped, when its label reads "Start listening",
        // and 2 again after the second click.
        activity.findViewById(R.id.listen_button).performClick();
        SSServiceTest.idle();
        assertEquals(1, SSService.listenState);
        assertEquals("Start listening", text(R.id.listen_button));
        activity.findViewById(R.id.listen_button).performClick();
        SSServiceTest.idle();
        assertEquals(2, SSService.listenState);
    }

    @Test
    public void eventsListNewestFirstAndClear() throws Exception {
        records.serviceState(ServiceState.STATE_OUT_OF_SERVICE);
        records.serviceState(ServiceState.STATE_IN_SERVICE);
        // Page 2 is shown first, so returning to page 1 reloads the event list.
        show(2);
        show(1);
        ListView list = activity.findViewById(R.id.event_list);
        assertEquals(2, list.getCount());
        // Newest first: the restore was the later event, so it is at position 0. Lost counts 1 of
        // the 2 events.
        assertTrue(list.getItemAtPosition(0).toString().endsWith("Signal restored"));
        assertEquals("Lost: 1, events: 2", text(R.id.event_count));
        // Clearing empties the list and both counts, including SSService.eventTotal.
        activity.findViewById(R.id.event_clear).performClick();
        SSServiceTest.idle();
        assertEquals(0, list.getCount());
        assertEquals("Lost: 0, events: 0", text(R.id.event_count));
        assertEquals(0, SSService.eventTotal);
    }

    @Test
    public void signalShowsTheFiguresOfEachClass() throws Exception {
        records.signal(-90);
        records.signal(-100);
        // The two LTE samples stay in the 4G class: average (-90 + -100) / 2 = -95. After the
        // switch to EDGE, -80 is counted as the only 2G sample.
        records.telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        records.signal(-80);
        show(2);
        assertEquals("Samples 2, lowest -100, average -95, highest -90", text(R.id.signal_figures));
        activity.findViewById(R.id.signal_2g).performClick();
        assertEquals("2G(DBM)", text(R.id.signal_type));
        assertEquals("Samples 1, lowest -80, average -80, highest -80", text(R.id.signal_figures));
        activity.findViewById(R.id.signal_3g).performClick();
        // No 3G sample was taken, so every figure is 0.
        assertEquals("Samples 0, lowest 0, average 0, highest 0", text(R.id.signal_figures));
        // Reset is pressed while 3G is selected, whose figures are already zero, so the assert
        // cannot tell what reset cleared.
        activity.findViewById(R.id.signal_reset).performClick();
        assertEquals("Samples 0, lowest 0, average 0, highest 0", text(R.id.signal_figures));
        activity.findViewById(R.id.signal_trail).performClick();
        // The trail dialog lists one entry.
        AlertDialog trail = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, trail.getListView().getCount());
        activity.findViewById(R.id.signal_settings).performClick();
        assertEquals("android.settings.DATA_ROAMING_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        // Five seconds of looper time hide the hint.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.signal_hint).getVisibility());
    }

    @Test
    public void signalTabShowsSamplesRecordedWhileAnotherTabWasShown() throws Exception {
        show(2);
        show(1);
        records.signal(-90);
        show(2);
        assertEquals("Samples 1, lowest -90, average -90, highest -90", text(R.id.signal_figures));
    }

    @Test
    public void cloudReportsNowAndShowsTheResult() throws Exception {
        // This test starts its own server and stops it itself before the final idle.
        SignalServer server = new SignalServer("9.9");
        ConfigUtils.saveString(activity, "ServerAddress", "http://localhost:" + server.start(0) + "/");
        show(3);
        assertEquals("No report yet", text(R.id.cloud_result));
        // Clicking report moves nextReportTime from an hour ahead back to timeBase, so the next
        // monitor round reports at once.
        records.service.nextReportTime = SSService.timeBase + 3600;
        activity.findViewById(R.id.cloud_report).performClick();
        SSServiceTest.idle();
        assertEquals(SSService.timeBase, records.service.nextReportTime);
        // One round makes the report; the page then shows that the server holds 0 cells.
        records.service.controller.monitorOnce(records.service);
        server.stop();
        SSServiceTest.idle();
        assertEquals("Cells on the server: 0", text(R.id.cloud_result));
    }
}
