package com.aldenia.shoppinglist;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What a user's finger does, for the tests. */
class Ui {

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-looper tasks that startup posted, so tests see the settled first screen.
        idle();
        return activity;
    }

    /** Taps an entry of the navigation drawer. */
    static void tapDrawer(MainActivity activity, int navId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        idle();
    }

    /** Puts an item on the shopping list, as ticking it on the Items tab does. */
    static void onTheList(Context context, String id, String name, String quantity) {
        ContentValues values = new ContentValues();
        values.put("item_id", id);
        values.put("item_name", name);
        values.put("quantity", quantity);
        MyDBHelper db = new MyDBHelper(context);
        db.addSelectedItem(values);
        db.close();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row a list shows at a position, laid out as on screen. */
    static View row(ListView list, int position) {
        // A ListView creates no child rows until it is measured and laid out, so getChildAt would
        // give null without these calls.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Children are indexed from the first visible row, not from the adapter. A position off
        // screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Presses on a row until the long press fires. */
    static void longPress(ListView list, int position) {
        View row = row(list, position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves the clock on past the long-press timeout while the finger is still down, so the
        // long press fires before ACTION_UP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Uses the same down time as ACTION_DOWN, so both events belong to one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps an item of the contextual bar that a long press on the list started. */
    static void tapAction(ListView list, int menuItemId) {
        // Reads a private AbsListView field, so the mode is null unless a long press started it.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(menuItemId, 0);
        idle();
    }

    /** Taps the positive button of the dialog shown last. */
    static void confirm() {
        // Throws if no dialog has been shown, because the latest dialog is null then.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(((Item) list.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    /** Every text shown under a view, e.g. a Snackbar's. */
    static List<String> texts(View view) {
        // Texts come depth-first, in child order.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
