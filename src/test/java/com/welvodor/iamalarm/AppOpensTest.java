/*
 * Launches the main screen under Robolectric and checks its startup and exit: four tabs with
 * custom icon views in a fixed order, the timer service started and bound, and a first analytics
 * hit naming the screen. The back key shows a dialog that finishes the screen only through its
 * positive button. Destroying the activity must unbind the same connection it bound with.
 */
package com.welvodor.iamalarm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;

import com.welvodor.iamalarm.Services.TimerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppOpensTest {

    @Test
    public void opensFourTabsBindsTheTimerReportsTheScreenAndAsksBeforeClosing() {
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity activity = controller.get();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        int[] icons = {R.id.imageView_Icon_Main, R.id.imageView_Icon_Alarm, R.id.imageView_Icon_Timer, R.id.imageView_Icon_Setting};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            // Each tab's custom view id sets the order: main, alarm, timer, setting.
            assertEquals(icons[i], tabs.getTabAt(i).getCustomView().getId());
        }
        assertEquals(TimerService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        assertNotNull(activity.timerService);
        // The "&cd" field of the first analytics hit must hold the screen name.
        assertEquals("MainActivity", ((AppController) activity.getApplication()).getDefaultTracker().getHits().get(0).get("&cd"));

        // onKeyDown returns true for back, so the key is consumed and the dialog is shown.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("종료하시겠습니까?", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog and leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(activity.isFinishing());
        // Pause, stop and destroy are run so the test can check that the connection in
        // boundTimerServiceConnection was unbound.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(Host.app()).getUnboundServiceConnections().contains(activity.boundTimerServiceConnection));
    }
}
