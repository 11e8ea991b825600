/*
 * Robolectric tests for the rating prompt and the demo walkthrough. The rate dialog is shared
 * state kept in the "apprater" preferences: exit and back show it first, No Thanks stops it for
 * good, and Later postpones it until enough launches and days have passed. The demo opens only on
 * the first start and steps MainActivity's static pager between tabs.
 */
package com.aldenia.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateAndDemoTest {

    /**
     * A dialog counts as the rate dialog only if it is the latest one, is showing, and contains
     * the rate button.
     */
    private static boolean rateDialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btnRate) != null;
    }

    @Test
    public void exitAsksForARatingFirstAndNeverAfterNoThanks() {
        MainActivity activity = Ui.start();

        // Exiting shows the rate dialog instead of finishing.
        Ui.tapDrawer(activity, R.id.nav_exit);
        assertTrue(rateDialogShowing());
        assertFalse(activity.isFinishing());

        // After No Thanks, neither a direct check nor another exit shows the dialog again, and the
        // exit now finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNoThanks).performClick();
        AppRater.showRateDialogIfNeeded(activity);
        assertFalse(rateDialogShowing());
        Ui.tapDrawer(activity, R.id.nav_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenGoesBackOnceRatingWasPutOff() {
        MainActivity activity = Ui.start();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);

        // With the drawer closed, the first back press shows the rate dialog. Later dismisses it
        // without finishing.
        activity.onBackPressed();
        assertTrue(rateDialogShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLater).performClick();

        // Opened without animation so that the back press that follows is the one that closes it.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // Off-screen 480x800 canvas. Sixty frames, each 20 ms apart, advance 1.2 seconds of
        // drawing.
        Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) { // the drawer slides shut as it is drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(screen);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        // With the drawer shut and rating put off, back finishes the activity and no rate dialog
        // appears.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(rateDialogShowing());
    }

    @Test
    public void rateDialogReturnsAfterSevenUsesAndADay() {
        Context context = Ui.start();
        // With the count at 5 and first launch two days back, the first call shows nothing and the
        // second shows the dialog, so each call advances the launch count.
        context.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 5)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L).commit();
        AppRater.showRateDialogIfNeeded(context);
        assertFalse(rateDialogShowing());
        AppRater.showRateDialogIfNeeded(context);
        assertTrue(rateDialogShowing());

        ShadowDialog.getLatestDialog().findViewById(R.id.btnLater).performClick();
        // After Later, the count is set to 6 and first launch to now. One more call reaches the
        // count again, but with less than a day gone no dialog shows.
        context.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 6)
                .putLong("date_firstlaunch", System.currentTimeMillis()).commit();
        AppRater.showRateDialogIfNeeded(context);
        assertFalse(rateDialogShowing());
    }

    @Test
    public void demoOpensOnFirstLaunchAndWalksTheTabs() {
        MainActivity activity = Ui.start();
        // The first start launches the demo; a second start launches nothing.
        Intent demoIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Demo.class.getName(), demoIntent.getComponent().getClassName());
        assertNull(shadowOf(Ui.start()).getNextStartedActivity());

        ActivityController<Demo> controller = Robolectric.buildActivity(Demo.class, demoIntent).setup();
        Demo demo = controller.get();
        // Each Next click moves the demo to its next overlay and switches MainActivity's static
        // pager: to page 1 first, then back to page 0.
        demo.findViewById(R.id.ibNext).performClick();
        assertEquals(View.VISIBLE, demo.findViewById(R.id.selectedItemDemo).getVisibility());
        assertEquals(1, MainActivity.pager.getCurrentItem());
        demo.findViewById(R.id.ibNext).performClick();
        assertEquals(View.VISIBLE, demo.findViewById(R.id.allItemDemo).getVisibility());
        assertEquals(0, MainActivity.pager.getCurrentItem());
        demo.findViewById(R.id.ibClose).performClick();
        assertTrue(demo.isFinishing());
        // Takes the demo through pause, stop and destroy before the drawer check.
        controller.pause().stop().destroy();

        Ui.tapDrawer(activity, R.id.nav_demo);
        assertEquals(Demo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

