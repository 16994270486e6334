/*
 * Tests of the settings screen, the rate and market dialogs, the about page, the fix reminder and
 * the config stores. They reach the screens through MainActivity's popup menu and press
 * CustomDialog buttons through click().
 */
package com.renbemex.signalguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selsalor.dialog.CustomDialog;
import com.selsalor.utils.config.ConfigHelper;
import com.selsalor.utils.config.ConfigUtil;
import com.selsalor.utils.config.ConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Opens the menu popup and clicks the list item at that position: 0 leads to the settings
     * screen and 1 to the rate dialog.
     */
    static void popupItem(MainActivity activity, int position) {
        activity.menuButton.performClick();
        ListView list = activity.popupWindow.getContentView().findViewById(R.id.list_body);
        list.performItemClick(null, position, position);
        SSServiceTest.idle();
    }

    /**
     * Clicks a button on the latest dialog and returns the dialog so the caller can check its
     * other views.
     */
    static Dialog click(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        SSServiceTest.idle();
        return dialog;
    }

    @Test
    public void settingChangesAreStoredAndReachTheService() {
        MainActivity activity = MainActivityTest.start();
        popupItem(activity, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Setting_activity settings = Robolectric.buildActivity(Setting_activity.class, intent).setup().get();
        SSServiceTest service = new SSServiceTest();
        service.start();
        ListPreference shake = (ListPreference) settings.findPreference("FromSettingLostShake");
        // The listener is called first, and the value is set only if the listener accepts it, the
        // same order the preference framework uses. The listener is what sends the value on to the
        // running service.
        if (shake.getOnPreferenceChangeListener().onPreferenceChange(shake, "2")) {
            shake.setValue("2");
        }
        SSServiceTest.idle();
        assertEquals(2, SSService.lostShakeMode);
        service.stop();
        // start() sets lostShakeMode back to 1 before create() anyway, so the 2 read afterwards
        // can only come from the stored setting the service loads when it is created.
        SSService.lostShakeMode = 1;
        service.start();
        assertEquals(2, SSService.lostShakeMode);
        service.stop();
    }

    @Test
    public void rateAndLaterAreRemembered() {
        MainActivity activity = MainActivityTest.start();
        popupItem(activity, 1);
        // The positive button stores HasGivenRate "1" and opens a market: URI; the negative button
        // stores "2".
        click(R.id.positiveButton);
        assertEquals("1", ConfigUtil.readPreference(activity, "SystemParm", "HasGivenRate"));
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        popupItem(activity, 1);
        click(R.id.negativeButton);
        assertEquals("2", ConfigUtil.readPreference(activity, "SystemParm", "HasGivenRate"));
    }

    @Test
    public void aboutShowsTheVersionAndOffersTheMarket() {
        Activity about = Robolectric.buildActivity(About_activity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        about.findViewById(R.id.about_button).performClick();
        // The market dialog from the about page hides its negative button.
        Dialog market = click(R.id.positiveButton);
        assertEquals(View.GONE, market.findViewById(R.id.negativeButton).getVisibility());
        assertEquals("market", shadowOf(about).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void fixReminderShowsOnceAndSwitchesFixingOff() {
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // FromSettingFixSignal "1" makes the next MainActivity start show the reminder; its
        // positive button stores "2", switching fixing off.
        ConfigHelper.saveSetting(context, "FromSettingFixSignal", "1");
        MainActivityTest.start();
        click(R.id.positiveButton);
        assertEquals("2", ConfigUtil.getConfigValue(context, "FromSettingFixSignal"));
        // Fixing is switched on again, but the second start shows no CustomDialog, so the reminder
        // appears only once.
        ConfigHelper.saveSetting(context, "FromSettingFixSignal", "1");
        MainActivityTest.start();
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
    }

    @Test
    public void oneStoreUnderEveryConfigName() {
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // Values saved through ConfigHelper and through ConfigUtils are both read back by
        // ConfigUtil. The two-key form of saveSetting can be read back with readPreference.
        ConfigHelper.saveSetting(context, "IknowNoActive", "1");
        ConfigUtils.saveString(context, "SavePowerFlag", "2");
        assertEquals("1", ConfigUtil.getConfigValue(context, "IknowNoActive"));
        assertEquals("2", ConfigUtil.getConfigValue(context, "SavePowerFlag"));
        ConfigHelper.saveSetting(context, "SystemParm", "HasGivenRate", 1);
        assertEquals("1", ConfigUtil.readPreference(context, "SystemParm", "HasGivenRate"));
    }
}
