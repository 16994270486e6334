/*
 * Tests against a SignalServer on a free loopback port, whose address is stored as ServerAddress
 * before each test and which is stopped after it. They check the main activity's sync icon and
 * update dialog, cell reports counted on the server, that the app's gzip/3DES/Base64 codecs and
 * the server's agree, the Base64 layout, and the cells NeighboringCells collects for each network
 * type. Server work runs off the main thread, so icon() waits for its result to be posted before
 * reading it.
 */
package com.renbemex.signalguard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.telephony.cdma.CdmaCellLocation;
import android.widget.TextView;

import com.renbemex.server.SignalServer;
import com.selsalor.dialog.CustomDialog;
import com.selsalor.utils.config.Base64Codec;
import com.selsalor.utils.config.ConfigUtils;
import com.selsalor.utils.config.GzipUtil;
import com.selsalor.utils.config.NeighboringCell;
import com.selsalor.utils.config.NeighboringCells;
import com.selsalor.utils.config.TripleDesCipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityWcdmaBuilder;
import org.robolectric.shadows.CellInfoWcdmaBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    /**
     * The server reports latest version 9.9, newer than the app's 1.0, which is why the update
     * dialog appears.
     */
    final SignalServer server = new SignalServer("9.9");
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // start(0) lets the system pick the port and returns it.
        ConfigUtils.saveString(context, "ServerAddress", "http://localhost:" + server.start(0) + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls at most 50 times at 100 ms, about 5 s, while the activity's handler looper has nothing
     * queued. It then idles to run the posted result and returns the resource id the icon drawable
     * was created from.
     */
    static int icon(MainActivity activity) throws InterruptedException {
        for (int i = 0; i < 50 && shadowOf(activity.uiHandler.getLooper()).isIdle(); i++) {
            Thread.sleep(100);
        }
        SSServiceTest.idle();
        return shadowOf(activity.connectIcon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void phoneInfoSyncsTheIconAndOffersANewerVersion() throws Exception {
        MainActivity activity = MainActivityTest.start();
        // The first sync succeeds: the icon shows sync, and a CustomDialog offers the newer
        // version.
        assertEquals(R.drawable.sync, icon(activity));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        server.stop();
        // With the server stopped, an ACTION_UP on the icon retries and the failed sync leaves
        // sync_status.
        activity.connectIcon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(R.drawable.sync_status, icon(activity));
        // With no active network, a refresh still leaves sync_status; the icon is read directly
        // because there is nothing to wait for.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.refreshServerStatus(activity);
        assertEquals(R.drawable.sync_status, shadowOf(activity.connectIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void serviceReportsTheCellsAndTheCloudTabShowsTheCount() throws Exception {
        MainActivity activity = MainActivityTest.start();
        // A second SSServiceTest supplies a running service. Its start() and stop() are called by
        // hand because JUnit does not run it here.
        SSServiceTest records = new SSServiceTest();
        records.start();
        records.telephony.setNetworkOperator("46000");
        records.telephony.setCellLocation(SSServiceTest.cell(1));
        // Setting nextReportTime to timeBase makes each of the two rounds report. The server keys
        // cells by mcc/mnc/lac/cid, so cids 1 and 2 count as two.
        records.service.nextReportTime = SSService.timeBase;
        records.service.controller.monitorOnce(records.service);
        records.telephony.setCellLocation(SSServiceTest.cell(2));
        records.service.nextReportTime = SSService.timeBase;
        records.service.controller.monitorOnce(records.service);
        records.stop();
        activity.viewPager.setCurrentItem(3);
        SSServiceTest.idle();
        assertEquals("Cells on the server: 2", ((TextView) activity.findViewById(R.id.cloud_result)).getText().toString());
    }

    @Test
    public void protocolRoundTripsAcrossAppAndServer() throws Exception {
        // The model holds non-ASCII characters, so a round trip also checks that UTF-8 survives
        // gzip and encryption.
        String json = "{\"MODEL\":\"\u4fe1\u53f7\"}";
        assertEquals(json, GzipUtil.decompress(GzipUtil.compress(json)));
        // Each direction is checked: the app's encrypt is read by the server's decode, and the
        // server's encode is read by the app's decrypt.
        assertEquals(json, SignalServer.decode(TripleDesCipher.encrypt(context, GzipUtil.compress(json))));
        assertEquals(json, GzipUtil.decompress(TripleDesCipher.decrypt(context, new String(SignalServer.encode(json), "utf-8"))));
    }

    @Test(expected = javax.crypto.BadPaddingException.class)
    public void aWrongKeyIsRefused() throws Exception {
        // Only the package name differs. Decryption failing with BadPaddingException shows the key
        // depends on it, since a wrong 3DES key makes the PKCS5 padding check fail.
        Context other = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "com.example.other";
            }
        };
        TripleDesCipher.decrypt(other, TripleDesCipher.encrypt(context, "{\"Phone_Info\":{}}"));
    }

    @Test
    public void base64PadsAndSpacesEvery15Groups() {
        // One byte takes two padding signs and two bytes take one.
        assertEquals("AA==", Base64Codec.encode(new byte[1]));
        assertEquals("AAA=", Base64Codec.encode(new byte[2]));
        // 48 bytes encode to 16 groups of 4 characters. A space follows the 15th group, at index
        // 60, so the length is 65, and decode skips the space.
        String encoded = Base64Codec.encode(new byte[48]);
        assertEquals(' ', encoded.charAt(60));
        assertEquals(65, encoded.length());
        assertArrayEquals(new byte[48], Base64Codec.decode(encoded));
    }

    @Test
    public void neighboringCellsByNetwork() {
        SSServiceTest records = new SSServiceTest();
        records.start();
        records.telephony.setNetworkOperator("46000");
        records.telephony.setCellLocation(SSServiceTest.cell(5));
        // With an LTE network, the GSM cell location is reported as lte.
        assertEquals("lte", cells(records).get(0).radioType);
        // On EDGE the cell is gsm with cid 5 and LAC 7, and operator "46000" is split into mcc 460
        // and mnc 00.
        records.telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        NeighboringCell gsm = cells(records).get(0);
        assertEquals("gsm 5 7 460 00", gsm.radioType + " " + gsm.cid + " " + gsm.lac + " " + gsm.mcc + " " + gsm.mnc);
        records.telephony.setNetworkOperator("310260");
        // The WCDMA cid 0x12345 comes back as 9029, which is 0x2345, its low 16 bits. The first
        // entry carries mnc 260 from operator "310260".
        records.telephony.setAllCellInfo(Collections.singletonList(CellInfoWcdmaBuilder.newBuilder().setCellIdentity(
                CellIdentityWcdmaBuilder.newBuilder().setCid(0x12345).setMcc("310").setMnc("260").build()).build()));
        List<NeighboringCell> umts = cells(records);
        assertEquals("260 wcdma 9029", umts.get(0).mnc + " " + umts.get(1).radioType + " " + umts.get(1).cid);
        records.telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_CDMA);
        CdmaCellLocation cdma = new CdmaCellLocation();
        // Arguments are base station 9, latitude and longitude 0, system 13 and network 4; they
        // come back as cid 9, lac 4 and mnc 13.
        cdma.setCellLocationData(9, 0, 0, 13, 4);
        records.telephony.setCellLocation(cdma);
        NeighboringCell cell = cells(records).get(0);
        assertEquals("cdma 9 4 13", cell.radioType + " " + cell.cid + " " + cell.lac + " " + cell.mnc);
        // An unknown network type makes collect return null rather than an empty list.
        records.telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        assertNull(NeighboringCells.collect(records.service));
        records.stop();
    }

    static List<NeighboringCell> cells(SSServiceTest records) {
        return NeighboringCells.collect(records.service);
    }
}
