/*
 * Receiver that keeps a running SSService in step with system and settings broadcasts. Wi-Fi
 * connection and screen on/off actions move the report time, set screenOff, schedule a wake-up
 * alarm or restart phone-state listening, and notify the controller. Every recognised extra in the
 * intent is then copied into SSService static settings, each skipped when absent (-1 for ints,
 * null for strings). FromStartStopListen stops or restarts listening, cmd 3 refreshes data and cmd
 * 0 shuts the service down; one intent may carry several extras, applied in the order written.
 */
package com.renbemex.signalguard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.PhoneStateListener;

import com.selsalor.utils.config.ConfigUtils;

import java.util.Calendar;

class SettingsBroadcastReceiver extends BroadcastReceiver {
	final SSService service;
	SettingsBroadcastReceiver(SSService service) {
		this.service = service;
	}

	/**
	 * Scratch fields reused for each extra read; the alarm fields are reset to null at the start
	 * of every onReceive.
	 */
	int extraValue = 0;
	String stringExtra = null;
	AlarmManager alarmManager;
	Intent intent;
	PendingIntent pendingIntent;
	public void onReceive(Context context, Intent received) {
		this.alarmManager = null;
		this.intent = null;
		this.pendingIntent = null;
		if("android.net.wifi.STATE_CHANGE".equals(received.getAction())) {
			NetworkInfo networkInfo = received.getParcelableExtra("networkInfo");
			if(networkInfo != null) {
				if(networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					// nextReportTime is placed 3 below timeBase, the same base that
					// FromSettingNowTodoReport adds its value to.
					service.nextReportTime = SSService.timeBase - 3L;
				}
			}
		}
		// getAction must not be null here, since equals is called on it directly.
		if(received.getAction().equals("android.intent.action.SCREEN_OFF")) {
			service.screenOff = true;
			// Each screen-off with fixSignalSleep 1 and listening not stopped adds 100 to
			// sleepSeconds, capped at 300: 0, 100, 200, 300, 300. The alarm then fires after
			// sleepCycle seconds, or after sleepSeconds when sleepCycle is 0.
			if(SSService.fixSignalSleep == 1 && SSService.listenState != 1) {
				SSService.sleepSeconds = SSService.sleepSeconds + 100;
				if(SSService.sleepSeconds >= 300) {
					SSService.sleepSeconds = 300;
				}
				
				this.intent = new Intent(service, SSBootBroadcast.class);
				this.intent.setAction("startSleepService");
				// The same intent and request code 0 yield the same PendingIntent each time, so a
				// new alarm replaces any earlier one.
				this.pendingIntent = PendingIntent.getBroadcast(this.service, 0, this.intent, 0);
				Calendar alarmTime = Calendar.getInstance();
				alarmTime.setTimeInMillis(System.currentTimeMillis());
				if (SSService.sleepCycle == 0) {
					alarmTime.add(Calendar.SECOND, SSService.sleepSeconds);
				} else {
					alarmTime.add(Calendar.SECOND, SSService.sleepCycle);
				}
				this.alarmManager = (AlarmManager) this.service.getSystemService(Context.ALARM_SERVICE);
				this.alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), this.pendingIntent);
			}

			// The controller is told of screen-off whether or not an alarm was set.
			service.controller.onScreenOff(service);
		} else {
			if(received.getAction().equals("android.intent.action.SCREEN_ON")) {
				service.screenOff = false;
				service.refreshNotification(1);
				if(SSService.fixSignalSleep == 1) {
					context.stopService(new Intent(context, SleepServer.class));
				}

				// Listening restarts only when not stopped by the user (listenState 1), enabled,
				// not stopped, fixSignal not 2 and the controller does not skip; the registration
				// is dropped, delayListen is called with 500, then the listener registers again.
				if(SSService.listenState != 1 && SSService.enableFlag != 0 && !service.stopped && SSService.fixSignal != 2 && !service.controller.shouldSkipListen(service)) {
					service.telephony.listen(service.phoneListener, PhoneStateListener.LISTEN_NONE);
					SSService.delayListen(service, 500L);
					// 289 = service state | call state | signal strengths
					service.telephony.listen(service.phoneListener, 289);
				}

				service.controller.onScreenOn(service);
			}
		}

		// Ring-type extras are URI strings that NotificationHandler turns into sounds with
		// Uri.parse.
		this.stringExtra = received.getStringExtra("FromSettingLostRingType");
		if(this.stringExtra != null) {
			SSService.lostRingUri = this.stringExtra;
		}

		this.stringExtra = received.getStringExtra("FromSettingRestorRingType");
		if(this.stringExtra != null) {
			SSService.restoreRingUri = this.stringExtra;
		}

		this.stringExtra = null;
		// runIconMode 2 removes the foreground notification; any other value redraws it, in line
		// with NotificationHandler giving icon 0 for mode 2.
		this.extraValue = received.getIntExtra("FromSettingRunIcon", -1);
		if(this.extraValue != -1) {
			SSService.runIconMode = this.extraValue;
			if(SSService.runIconMode == 2) {
				service.stopForegroundNotification();
			} else {
				service.refreshNotification(1);
			}
		}

		this.extraValue = received.getIntExtra("FromSettingRunIconType", -1);
		if(this.extraValue != -1) {
			SSService.runIconType = this.extraValue;
		}

		this.extraValue = received.getIntExtra("FromSettingFixSignal", -1);
		if(this.extraValue != -1) {
			SSService.fixSignal = this.extraValue;
		}

		this.extraValue = received.getIntExtra("FromSettingFixSignalSleep", -1);
		if(this.extraValue != -1) {
			SSService.fixSignalSleep = this.extraValue;
		}

		// A sleepCycle of 0 also resets sleepSeconds, so the screen-off alarm delay grows again
		// from 100.
		this.extraValue = received.getIntExtra("FromSettingFixSignalSleepCycle", -1);
		if(this.extraValue != -1) {
			SSService.sleepCycle = this.extraValue;
			if(SSService.sleepCycle == 0) {
				SSService.sleepSeconds = 0;
			}
		}

		this.extraValue = received.getIntExtra("FromSettingRingIntervalTime", -1);
		if(this.extraValue != -1) {
			SSService.ringIntervalTime = this.extraValue;
		}

		this.extraValue = received.getIntExtra("FromSettingNeedMute", -1);
		if(this.extraValue != -1) {
			SSService.needMute = this.extraValue;
		}

		this.extraValue = received.getIntExtra("FromSettingFixTriggerTime", -1);
		if(this.extraValue != -1) {
			// A trigger time of 0 is stored as 3.
			SSService.fixTriggerTime = this.extraValue;
			if(SSService.fixTriggerTime == 0) {
				SSService.fixTriggerTime = 3;
			}
		}

		this.extraValue = received.getIntExtra("FromSettingFixMode", -1);
		if(this.extraValue != -1) {
			SSService.fixMode = this.extraValue;
		}

		this.extraValue = received.getIntExtra("FromSettingAirplane", -1);
		if(this.extraValue != -1) {
			SSService.airplaneFix = this.extraValue;
		}

		this.extraValue = received.getIntExtra("FromSettingDataFix", -1);
		if(this.extraValue != -1) {
			SSService.dataFix = this.extraValue;
		}

		this.extraValue = received.getIntExtra("FromSettingRebootFix", -1);
		if(this.extraValue != -1) {
			SSService.rebootFix = this.extraValue;
		}

		this.extraValue = received.getIntExtra("FromSettingEnableToReport", -1);
		if(this.extraValue != -1) {
			SSService.enableReport = this.extraValue;
		}

		this.extraValue = received.getIntExtra("FromSettingNowTodoReport", -1);
		if(this.extraValue != -1) {
			// The report time is set relative to timeBase: an extra of 10 gives timeBase + 10.
			service.nextReportTime = SSService.timeBase + (long)this.extraValue;
		}

		this.extraValue = received.getIntExtra("FromBaseSNeedMute", -1);
		if(this.extraValue != -1) {
			SSService.baseNeedMute = this.extraValue;
		}

		// 1 stops listening and shows the stopped title with icon index 0, empty text and level 0;
		// 2 saves SavePowerFlag "2" and listens again; 3 also runs the fix before listening.
		this.extraValue = received.getIntExtra("FromStartStopListen", -1);
		if(this.extraValue != -1) {
			if(this.extraValue == 1) {
				service.telephony.listen(service.phoneListener, PhoneStateListener.LISTEN_NONE);
				SSService.listenState = 1;
				SSService.notifyTitle = service.getResources().getString(R.string.listenstopped);
				SSService.iconIndex = 0;
				SSService.notifyText = "";
				SSService.signalLevel = 0;
				service.refreshNotification(1);
			    SSService.updateStatus(this.service, "", "");
			} else if(this.extraValue == 2) {
				ConfigUtils.saveString(context, "SavePowerFlag", "2");
				service.telephony.listen(service.phoneListener, 289);
				SSService.listenState = 2;
			} else if(this.extraValue == 3) {
				// fixSignal is forced to 2 while the fix runs and restored afterwards, keeping the
				// saved setting.
				int savedFixSignal = SSService.fixSignal;
				SSService.fixSignal = 2;
				ConfigUtils.saveString(context, "SavePowerFlag", "2");
				// applyFixMode runs for fixMode 0 or 1 only below Lollipop, and for fixMode 2 on
				// any version; other cases skip straight to the delay.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && SSService.fixMode == 0) {
					SSService.applyFixMode(this.service, SSService.fixMode, false);
				} else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && SSService.fixMode == 1) {
					SSService.applyFixMode(this.service, SSService.fixMode, false);
				} else if(SSService.fixMode == 2) {
					SSService.applyFixMode(this.service, SSService.fixMode, false);
				}

				SSService.delayListen(service, 10000L);
				service.telephony.listen(service.phoneListener, 289);
				SSService.listenState = 2;
				SSService.fixSignal = savedFixSignal;
			}
		}

		this.extraValue = received.getIntExtra("FromSettingLostRing", -1);
		if(this.extraValue != -1) {
			SSService.lostRingMode = this.extraValue;
		}

		this.extraValue = received.getIntExtra("FromSettingLostShake", -1);
		if(this.extraValue != -1) {
			SSService.lostShakeMode = this.extraValue;
		}

		this.extraValue = received.getIntExtra("FromSettingLostLed", -1);
		if(this.extraValue != -1) {
			SSService.lostLedMode = this.extraValue;
		}

		this.extraValue = received.getIntExtra("FromSettingRestorRing", -1);
		if(this.extraValue != -1) {
			SSService.restoreRingMode = this.extraValue;
		}

		this.extraValue = received.getIntExtra("FromSettingRestorShake", -1);
		if(this.extraValue != -1) {
			SSService.restoreShakeMode = this.extraValue;
		}

		this.extraValue = received.getIntExtra("FromSettingRestorLed", -1);
		if(this.extraValue != -1) {
			SSService.restoreLedMode = this.extraValue;
		}

		this.extraValue = received.getIntExtra("FromSettingBaseChangeRing", -1);
		if(this.extraValue != -1) {
			SSService.baseChangeRingMode = this.extraValue;
		}

		this.extraValue = received.getIntExtra("FromSettingBaseChangeShake", -1);
		if(this.extraValue != -1) {
			SSService.baseChangeShakeMode = this.extraValue;
		}

		this.extraValue = received.getIntExtra("FromSettingBaseChangeLed", -1);
		if(this.extraValue != -1) {
			SSService.baseChangeLedMode = this.extraValue;
		}

		this.stringExtra = received.getStringExtra("FromSettingBaseChangeRingType");
		if(this.stringExtra != null) {
			SSService.baseChangeRingUri = this.stringExtra;
		}

		// FromSettingNeedMute is read a second time into needMuteBackup, the value
		// NotificationHandler restores after a base-station ring check.
		this.extraValue = received.getIntExtra("FromSettingNeedMute", -1);
		if(this.extraValue != -1) {
			SSService.needMuteBackup = this.extraValue;
		}

		// One value resets both event counters shown in the status notification.
		this.extraValue = received.getIntExtra("FromEventClear", -1);
		if(this.extraValue != -1) {
			SSService.eventTotal = this.extraValue;
			SSService.eventCount = this.extraValue;
		}

		int command = received.getIntExtra("cmd", -1);
		if(command == 3) {
			service.refreshData();
		}

		// Listening is dropped first so no phone-state callbacks arrive while the service stops.
		if(command == 0) {
			service.telephony.listen(service.phoneListener, PhoneStateListener.LISTEN_NONE);
			service.running = false;
			service.stopForegroundNotification();
			service.stopRequested = true;
			service.stopSelf();
		}

	}
}
