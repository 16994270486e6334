/*
 * Robolectric tests that drive SSService through a shadowed TelephonyManager and check what it
 * produces: the ongoing notification's text, icon and alert defaults, airplane-mode broadcasts,
 * reboots, alarms and its static counters. Before each test, start() grants phone and location
 * permissions, resets the static settings, creates the service and sets the network to LTE; after
 * it, stop() destroys the service. The helpers change signal, service state or cell, send settings
 * through ConfigUtil, then idle the main looper so the service has handled each change before
 * anything is asserted. Other test classes create an SSServiceTest and call start(), stop(),
 * signal() and serviceState() by hand to get a running service.
 */
package com.renbemex.signalguard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.TextView;

import com.selsalor.utils.config.ConfigUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SSServiceTest {
    ServiceController<SSService> controller;
    SSService service;
    /**
     * Shadow of the service's TelephonyManager. Setting signal, service state or cell location on
     * it is how every test feeds events to the service, and other test classes reach it through
     * this field.
     */
    ShadowTelephonyManager telephony;

    @Before
    public void start() {
        // Granted before create(), so both permissions already hold while the service is being
        // created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        // The settings are static fields, so they are set here rather than on the instance. In
        // these tests 1 switches a setting on and 2 switches it off: FromSettingLostRing 2, for
        // example, drops the sound bit. Every alert therefore starts on.
        SSService.lostRingMode = SSService.lostShakeMode = SSService.lostLedMode = 1;
        SSService.restoreRingMode = SSService.restoreShakeMode = SSService.restoreLedMode = 1;
        // Signal fixing, muting and base-station-change alerts all start off; a test that needs
        // one sends 1 for it.
        SSService.fixSignal = SSService.fixSignalSleep = SSService.needMute = SSService.needMuteBackup = SSService.baseNeedMute = 2;
        SSService.baseChangeRingMode = SSService.baseChangeShakeMode = SSService.baseChangeLedMode = 2;
        // Fix actions, the ring interval, the sleep timers, the event counters and the signal
        // level are zeroed, because tests assert on these values directly.
        SSService.airplaneFix = SSService.dataFix = SSService.rebootFix = 0;
        SSService.ringIntervalTime = SSService.sleepSeconds = SSService.sleepCycle = 0;
        SSService.eventCount = SSService.eventTotal = SSService.signalLevel = 0;
        // Only create() is run, with no start command.
        controller = Robolectric.buildService(SSService.class).create();
        service = controller.get();
        // The tests step the monitor themselves through monitorOnce with the controller paused.
        // The round counts in the fix tests are the calls made there.
        service.controller.paused = true;
        telephony = shadowOf((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE));
        // LTE is the network class that the notification shows as "4G".
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        idle();
    }

    @After
    public void stop() {
        controller.destroy();
    }

    /**
     * Runs everything queued on the main looper, so listener callbacks and notification updates
     * have finished before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the send lets the service handle the setting before the test goes on.
     */
    void send(String key, int value) {
        ConfigUtil.sendToService(service, key, value);
        idle();
    }

    /**
     * One LTE cell whose RSRP is the given dBm. In these tests -90 gives level 3 and -80 gives
     * level 4.
     */
    void signal(int dbm) {
        telephony.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(dbm).build())).build());
        idle();
    }

    void serviceState(int state) {
        ServiceState serviceState = new ServiceState();
        serviceState.setState(state);
        telephony.setServiceState(serviceState);
        idle();
    }

    /**
     * Notification id 0 is the service's ongoing one; it is null once the service has stopped
     * itself.
     */
    Notification ongoing() {
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /**
     * The RemoteViews are inflated against the service so the TextView's text can be read.
     */
    String shown(int id) {
        return ((TextView) ongoing().contentView.apply(service, null).findViewById(id)).getText().toString();
    }

    @Test
    public void signalStrengthShowsInTheNotification() {
        signal(-90);
        assertEquals("Signal level 3", shown(R.id.notify_title));
        assertEquals("-90 dBm 4G", shown(R.id.notify_text));
        assertEquals(R.drawable.signal_3, ongoing().icon);
    }

    @Test
    public void lostAndRestoredAlertAndCount() {
        // 7 is DEFAULT_SOUND 1 | DEFAULT_VIBRATE 2 | DEFAULT_LIGHTS 4, so the lost alert and the
        // restored alert each use all three. notify_count holds lost events (1) and notify_total
        // holds all events (2).
        serviceState(ServiceState.STATE_OUT_OF_SERVICE);
        assertEquals(7, ongoing().defaults);
        serviceState(ServiceState.STATE_IN_SERVICE);
        assertEquals(7, ongoing().defaults);
        assertEquals("1", shown(R.id.notify_count));
        assertEquals("2", shown(R.id.notify_total));
    }

    @Test
    public void baseStationChangeAlertsWhereEnabled() {
        // The first move sets a cell and the second changes it. Base-change alerts are off after
        // start(), so the change gives defaults 0; once shake is switched on, the next change
        // gives only DEFAULT_VIBRATE, which is 2.
        moveTo(1);
        moveTo(2);
        idle();
        assertEquals(0, ongoing().defaults);
        send("FromSettingBaseChangeShake", 1);
        moveTo(3);
        idle();
        assertEquals(Notification.DEFAULT_VIBRATE, ongoing().defaults);
    }

    /**
     * A base-station change is noticed in a monitor round, so the cell is set and then one round
     * is run.
     */
    void moveTo(int cid) {
        telephony.setCellLocation(cell(cid));
        service.controller.monitorOnce(service);
    }

    /**
     * LAC stays 7, so cells differ only in cid.
     */
    static GsmCellLocation cell(int cid) {
        GsmCellLocation location = new GsmCellLocation();
        location.setLacAndCid(7, cid);
        return location;
    }

    @Test
    public void lostSignalIsFixedAfterTheTriggerTime() {
        // With fix mode 0, two rounds out of service send nothing. The third round sends airplane
        // mode on and then off, which airplane() shows as "true false ".
        send("FromSettingFixSignal", 1);
        send("FromSettingFixMode", 0);
        serviceState(ServiceState.STATE_OUT_OF_SERVICE);
        service.controller.monitorOnce(service);
        service.controller.monitorOnce(service);
        assertEquals("", airplane());
        service.controller.monitorOnce(service);
        assertEquals("true false ", airplane());
    }

    @Test
    public void lostSignalAlsoCyclesTheRadiosThatAreSetAndRestartsLast() {
        // Fix mode 2 with the airplane and reboot settings on gives, after three rounds, one
        // airplane on/off cycle and exactly one reboot through PowerManager.
        send("FromSettingFixSignal", 1);
        send("FromSettingFixMode", 2);
        send("FromSettingAirplane", 1);
        send("FromSettingRebootFix", 1);
        serviceState(ServiceState.STATE_OUT_OF_SERVICE);
        for (int i = 0; i < 3; i++) {
            service.controller.monitorOnce(service);
        }
        assertEquals("true false ", airplane());
        assertEquals(1, shadowOf((PowerManager) service.getSystemService(Context.POWER_SERVICE)).getTimesRebooted());
    }

    @Test
    public void baseStationChangeKeepsSilentByItsOwnMuteSetting() {
        // The ringer is silent and the base-change mute setting is on, so the base-change ring
        // gives defaults 0. The lost-signal alert follows needMute, which is still 2 from start(),
        // so it keeps all defaults (7).
        send("FromBaseSNeedMute", 1);
        send("FromSettingBaseChangeRing", 1);
        ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        moveTo(1);
        moveTo(2);
        idle();
        assertEquals(0, ongoing().defaults);
        serviceState(ServiceState.STATE_OUT_OF_SERVICE);
        assertEquals(7, ongoing().defaults);
    }

    /**
     * Lists the state extra of each airplane-mode broadcast in order, each followed by a space; an
     * empty string means no such broadcast was sent.
     */
    String airplane() {
        StringBuilder states = new StringBuilder();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(intent.getAction())) {
                states.append(intent.getBooleanExtra("state", false)).append(' ');
            }
        }
        return states.toString();
    }

    @Test
    public void screenOffSetsAGrowingSleepAlarmAndScreenOnListensAgain() {
        // With sleep fixing and fixing on, screen off schedules an alarm. Its saved intent, passed
        // to SSBootBroadcast, starts SleepServer. While the screen is off, a -80 reading leaves
        // signalLevel at 0; after screen on, the same reading gives 4. Three more screen-off
        // broadcasts leave sleepSeconds at 300.
        send("FromSettingFixSignalSleep", 1);
        send("FromSettingFixSignal", 1);
        service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        AlarmManager alarms = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        new SSBootBroadcast().onReceive(service, alarm);
        assertEquals(SleepServer.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
        signal(-80);
        assertEquals(0, SSService.signalLevel);
        service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        signal(-80);
        assertEquals(4, SSService.signalLevel);
        for (int i = 0; i < 3; i++) {
            service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        }
        idle();
        assertEquals(300, SSService.sleepSeconds);
    }

    @Test
    public void sleepCheckSetsTheNextAlarmOnlyWhileTheScreenIsOff() {
        ShadowPowerManager power = shadowOf((PowerManager) service.getSystemService(Context.POWER_SERVICE));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));
        power.setIsInteractive(false);
        Robolectric.buildService(SleepServer.class).startCommand(0, 1);
        assertNotNull(alarms.getNextScheduledAlarm());
        power.setIsInteractive(true);
        Robolectric.buildService(SleepServer.class).startCommand(0, 2);
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void settingsChangeTheAlerts() {
        // LostRing 2 removes sound, leaving vibrate|lights = 6. With restore shake and restore LED
        // both 2, the restore alert keeps only DEFAULT_SOUND, which is 1.
        send("FromSettingLostRing", 2);
        serviceState(ServiceState.STATE_OUT_OF_SERVICE);
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, ongoing().defaults);
        send("FromSettingRestorShake", 2);
        send("FromSettingRestorLed", 2);
        serviceState(ServiceState.STATE_IN_SERVICE);
        assertEquals(Notification.DEFAULT_SOUND, ongoing().defaults);
    }

    @Test
    public void muteAndIntervalKeepAlertsSilent() throws Exception {
        // Setting 1 makes a silent ringer count as muted and setting 2 does not. With a 60-second
        // ring interval, the lost alert still has all defaults (7), but the restore right after it
        // gets 0.
        send("FromSettingNeedMute", 1);
        ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertTrue(service.isRingerMuted());
        send("FromSettingNeedMute", 2);
        assertFalse(service.isRingerMuted());
        send("FromSettingRingIntervalTime", 60);
        serviceState(ServiceState.STATE_OUT_OF_SERVICE);
        assertEquals(7, ongoing().defaults);
        serviceState(ServiceState.STATE_IN_SERVICE);
        assertEquals(0, ongoing().defaults);
    }

    @Test
    public void listeningStopsAndStartsAndCmdZeroStops() {
        // Value 1 stops listening, so a new reading leaves the "stopped" title; value 2 resumes
        // and -80 shows level 4. cmd 0 makes the service stop itself and take down its
        // notification.
        send("FromStartStopListen", 1);
        signal(-80);
        assertEquals("Signal listening stopped", shown(R.id.notify_title));
        send("FromStartStopListen", 2);
        signal(-80);
        assertEquals("Signal level 4", shown(R.id.notify_title));
        send("cmd", 0);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(ongoing());
    }
}
