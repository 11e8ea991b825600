/*
 * Robolectric tests for the database upgrade and two screens outside MainActivity. The upgrade
 * test writes a version-3 database by hand, then opens it through MyDBHelper and checks that
 * existing rows survive and the frequent-item table is added empty. The other tests check the
 * Frequent_Item list's first row and the toggling and hiding behaviour of ExpandedListItemView.
 */
package com.aldenia.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensAndDatabaseTest {

    @Test
    public void upgradeKeepsAVersion3DatabaseAndAddsTheFrequentTable() {
        Context context = RuntimeEnvironment.getApplication();
        // The databases folder may not exist yet in a fresh Robolectric app, and
        // openOrCreateDatabase needs it.
        context.getDatabasePath(MyDBHelper.DBName).getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(MyDBHelper.DBName), null);
        old.execSQL("CREATE TABLE tblitems (`item_id` integer primary key autoincrement, `item_name` varchar(45) NOT NULL)");
        old.execSQL("CREATE TABLE tblselecteditems (`item_id` integer primary key, `item_name` varchar(45) NOT NULL,"
                + " `selected` boolean default 0, `quantity` varchar(45))");
        old.execSQL("INSERT INTO tblitems (item_name) VALUES ('Rice'), ('Salt')");
        old.execSQL("INSERT INTO tblselecteditems VALUES (2, 'Salt', 1, '1 kg')");
        // Stamping version 3 makes MyDBHelper run its upgrade path from 3 when it opens the file.
        old.setVersion(3);
        old.close();

        MyDBHelper db = new MyDBHelper(context);
        Cursor items = db.getAllItemList();
        assertEquals(2, items.getCount());
        // The cursors are read without moveToFirst, so they come back already positioned on their
        // first row.
        assertEquals("Rice", items.getString(items.getColumnIndex("item_name")));
        Cursor selected = db.getSelectedItemList();
        assertEquals("Salt", selected.getString(selected.getColumnIndex("item_name")));
        assertEquals("1 kg", selected.getString(selected.getColumnIndex("quantity")));
        assertEquals(1, selected.getInt(selected.getColumnIndex("selected")));
        Cursor frequent = db.getFrequentItemList();
        assertEquals(0, frequent.getCount());
        items.close();
        selected.close();
        frequent.close();
        db.close();
    }

    @Test
    public void frequentItemScreenListsItsEntries() {
        Context context = RuntimeEnvironment.getApplication();
        Frequent_Item activity = Robolectric.buildActivity(Frequent_Item.class,
                new Intent(context, Frequent_Item.class)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.mRecylerView);
        // The adapter holds ten entries. Their content comes from whatever Frequent_Item loads,
        // not from the database set up here.
        assertEquals(10, list.getAdapter().getItemCount());
        // Without measure and layout the RecyclerView creates no child views, and getChildAt(0)
        // would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View first = list.getChildAt(0);
        assertEquals("True Romance", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("13", ((TextView) first.findViewById(R.id.tvQuantity)).getText().toString());
    }

    @Test
    public void expandedListItemViewTogglesAndHidesItsParts() {
        Context context = Robolectric.buildActivity(Frequent_Item.class).setup().get();
        ExpandedListItemView view = new ExpandedListItemView(context);
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.expandable_list_item_view_checkbox);
        // A click anywhere on the root flips the checkbox each time.
        view.findViewById(R.id.expandable_list_item_view_root).performClick();
        assertTrue(checkbox.isChecked());
        view.findViewById(R.id.expandable_list_item_view_root).performClick();
        assertFalse(checkbox.isChecked());

        // With false and true as the two flags, the text is set and both the checkbox and the
        // separator are gone.
        view.setText("Bread", false, true);
        assertEquals("Bread", ((TextView) view.findViewById(R.id.expandable_list_item_view_text)).getText().toString());
        assertEquals(View.GONE, checkbox.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.expandable_list_item_view_separator).getVisibility());
    }
}
