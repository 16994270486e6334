package com.renbemex.signalguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selsalor.utils.config.ConfigUtil;
import com.selsalor.utils.guideactivity.MyGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void reset() {
        // backPressed is static and outlives each test within the JVM, so it is cleared before
        // every test.
        MainActivity.backPressed = false;
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without idling, work posted during setup, such as dialogs and started activities, would
        // not yet have happened.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Intent nextStarted(MainActivity activity, Class<?> type) {
        Intent intent;
        // Each call consumes the recorded starts it passes over, so starts of other classes before
        // the match are lost.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void startShowsFourTabsAndStartsTheService() {
        MainActivity activity = start();
        assertEquals("Status", ((TextView) activity.findViewById(R.id.text_function)).getText().toString());
        assertEquals("Cloud", ((TextView) activity.findViewById(R.id.text_service)).getText().toString());
        assertEquals(4, activity.viewPager.getAdapter().getCount());
        assertEquals(SSService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tabsFollowClicksAndSwipes() {
        MainActivity activity = start();
        int selected = activity.getResources().getColor(R.color.text_color_selected);
        activity.findViewById(R.id.text_event).performClick();
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals(selected, ((TextView) activity.findViewById(R.id.text_event)).getCurrentTextColor());
        // The indicator moves one indicator width per page, so page 2 sits at twice the width.
        assertEquals(2f * activity.indicatorWidth, activity.tabIndicator.getTranslationX(), 0.1f);
        activity.findViewById(R.id.layout_nav_service).performClick();
        assertEquals(3, activity.viewPager.getCurrentItem());
        // Selecting a page directly stands in for a swipe; the tab colors must follow it too.
        activity.viewPager.setCurrentItem(1);
        assertEquals(selected, ((TextView) activity.findViewById(R.id.text_object)).getCurrentTextColor());
        assertFalse(selected == ((TextView) activity.findViewById(R.id.text_service)).getCurrentTextColor());
    }

    @Test
    public void backOpensATwoSecondExitWindowThatCanOpenAgain() {
        MainActivity activity = start();
        // Key code 4 is the back key.
        activity.onKeyDown(4, null);
        assertTrue(MainActivity.backPressed);
        assertEquals(activity.getString(R.string.rexittip), ShadowToast.getTextOfLatestToast());
        // Running the exit task directly closes the two second window without waiting.
        activity.exitTask.run();
        assertFalse(MainActivity.backPressed);
        activity.onKeyDown(4, null);
        assertTrue(MainActivity.backPressed);
        // Stops the timer so its task cannot fire after the test.
        activity.timer.cancel();
    }

    @Test
    public void guideOpensOncePerVersion() {
        assertTrue(nextStarted(start(), MyGuideActivity.class) != null);
        // The second launch finds the version stored by the first, so no guide is started.
        assertNull(nextStarted(start(), MyGuideActivity.class));
    }

    @Test
    public void iKnowStopsTheActivationDialog() {
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A fresh store holds no activation record, so the dialog appears on first start.
        assertEquals("This copy is not activated.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", ConfigUtil.getConfigValue(dialog.getContext(), "IknowNoActive"));
        // Clears the recorded dialog so the check below sees only what the second start shows.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
