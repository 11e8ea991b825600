/*
 * Robolectric tests for the drawer entries that hand off to other apps: sharing the shopping list
 * as text, the about dialog's three link buttons, and the rate, pro, share-app and feedback
 * entries. The tap helper unwraps a chooser, so every check looks at the intent that would
 * actually be delivered.
 */
package com.aldenia.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /** Taps a drawer entry and returns the activity it starts, out of its chooser if any. */
    private static Intent tap(MainActivity activity, int navId) {
        // Assumes the tap started something; if nothing was started, getAction would fail on null.
        Ui.tapDrawer(activity, navId);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void shareListsItemsToBuyAndPurchasedOnes() {
        MainActivity activity = Ui.start();
        Ui.onTheList(activity, "4", "Milk", "2 L");
        Ui.onTheList(activity, "1", "Bread", "1");
        Ui.onTheList(activity, "2", "Butter", "");
        MyDBHelper db = new MyDBHelper(activity);
        // Item 1 (Bread) is marked purchased, so the shared text lists it under the purchased
        // heading rather than among the items to buy.
        db.updateSelected("1", true);
        db.close();

        Intent share = tap(activity, R.id.nav_share);
        // Each item line is "* name", with " - [quantity]" added only when a quantity is set, as
        // Butter's empty quantity shows.
        assertEquals("Here is my Shopping list, I have just created and i want to buy.\n* Butter\n* Milk - [2 L]\n"
                + "\n\n***Purchased Items***\n* Bread - [1]\n", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutDialogOpensItsLinks() {
        MainActivity activity = Ui.start();
        Ui.tapDrawer(activity, R.id.nav_about);
        MaterialDialog about = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.aboutMessage),
                ((TextView) about.getCustomView().findViewById(R.id.tvAboutus)).getText().toString());

        // The positive, negative and neutral buttons each start a view intent for a different URI.
        // The last one is the app's own store listing.
        about.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Uri.parse("http://www.acme-apps.example"), shadowOf(activity).getNextStartedActivity().getData());
        about.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(Uri.parse("https://www.facebook.com/acmeapps"), shadowOf(activity).getNextStartedActivity().getData());
        about.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(Uri.parse("market://details?id=com.aldenia.shoppinglist"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void rateProShareAppAndFeedbackStartTheirIntents() {
        MainActivity activity = Ui.start();
        assertEquals(Uri.parse("market://details?id=com.aldenia.shoppinglist"), tap(activity, R.id.nav_rate).getData());
        assertEquals(Uri.parse("market://details?id=com.aldenia.shoppinglistpro"), tap(activity, R.id.nav_shoppinglistpro).getData());
        assertTrue(tap(activity, R.id.nav_share_app).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.aldenia.shoppinglist"));

        // Feedback uses ACTION_SENDTO with a mailto URI, and the body carries a version line that
        // ends in a newline.
        Intent feedback = tap(activity, R.id.nav_feedback);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals(Uri.parse("mailto:feedback@acme-apps.example"), feedback.getData());
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).contains("Shopping List version: 5.6\n"));
    }
}
