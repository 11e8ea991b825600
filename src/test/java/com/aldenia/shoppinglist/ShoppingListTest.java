/*
 * Robolectric tests for the Shopping list and Frequent tabs: ticking, editing and deleting
 * entries, flushing ticked entries into the frequent list, refilling the shopping list from it,
 * and the drawer's clear and delete-all entries. The pick helper ticks rows on the Items tab and
 * switches to the shopping tab, and the purchased helper writes frequent rows straight to the
 * database before the activity starts.
 */
package com.aldenia.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Paint;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {

    /** Ticks the items at these positions of the Items tab and opens the Shopping list tab. */
    private ListView pick(MainActivity activity, int... positions) {
        ListView items = (ListView) activity.findViewById(android.R.id.list);
        // Rows can only be ticked on the Items tab, so it is selected first, even if another tab
        // is showing.
        activity.tabLayout.getTabAt(0).select();
        for (int position : positions)
            Ui.row(items, position).findViewById(R.id.chkRow).performClick();
        activity.tabLayout.getTabAt(1).select();
        return (ListView) activity.findViewById(R.id.lvSelectedItem);
    }

    @Test
    public void tickEditAndDeleteOnTheShoppingList() {
        MainActivity activity = Ui.start();
        // Rows 1 and 5 of the Items tab are Bread and Milk.
        ListView shopping = pick(activity, 1, 5);
        assertEquals(Arrays.asList("Bread", "Milk"), Ui.titles(shopping));

        TextView bread = (TextView) Ui.row(shopping, 0).findViewById(R.id.tvTitle);
        // Ticking on the shopping list marks the item bought: its title gets a strikethrough and
        // its selected column becomes 1.
        Ui.row(shopping, 0).findViewById(R.id.chkRow).performClick();
        assertNotEquals(0, bread.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        MyDBHelper db = new MyDBHelper(activity);
        Cursor cursor = db.getSelectedItemList();
        assertEquals(1, cursor.getInt(cursor.getColumnIndex("selected")));
        cursor.close();
        db.close();

        // Long-pressing row 1 (Milk) opens edit, and the text entered becomes its quantity.
        Ui.longPress(shopping, 1);
        Ui.tapAction(shopping, R.id.item_edit);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("2 L");
        Ui.confirm();
        assertEquals("2 L", ((TextView) Ui.row(shopping, 1).findViewById(R.id.tvQuantity)).getText().toString());

        Ui.longPress(shopping, 0);
        Ui.tapAction(shopping, R.id.item_delete);
        Ui.confirm();
        assertEquals(Arrays.asList("Milk"), Ui.titles(shopping));
    }

    @Test
    public void flushMovesTickedItemsToFrequentMostPickedFirst() {
        MainActivity activity = Ui.start();
        ListView shopping = pick(activity, 1, 5);
        // Only Milk is ticked, so flushing moves it out of the shopping list and leaves Bread.
        Ui.row(shopping, 1).findViewById(R.id.chkRow).performClick();
        activity.findViewById(R.id.bFlush).performClick();
        Ui.confirm();
        assertEquals(Arrays.asList("Bread"), Ui.titles(shopping));

        new MyDBHelper(activity).updateQuantity(((Item) shopping.getAdapter().getItem(0)).getItem_Id(), "1 loaf");
        // Bread is still listed and Milk is back, with Tooth Paste added. Ticking rows 0 and 1
        // flushes Bread and Milk, leaving only Tooth Paste.
        pick(activity, 5, 8);
        Ui.row(shopping, 0).findViewById(R.id.chkRow).performClick();
        Ui.row(shopping, 1).findViewById(R.id.chkRow).performClick();
        activity.findViewById(R.id.bFlush).performClick();
        Ui.confirm();
        assertEquals(Arrays.asList("Tooth Paste"), Ui.titles(shopping));

        activity.tabLayout.getTabAt(2).select();
        ListView frequent = (ListView) activity.findViewById(R.id.lvList);
        // Milk, flushed twice, comes before Bread, flushed once. Bread keeps its 1 loaf quantity
        // and shows the flush time formatted as "EEE, dd MMM HH:mm".
        assertEquals(Arrays.asList("Milk", "Bread"), Ui.titles(frequent));
        assertEquals("1 loaf", ((TextView) Ui.row(frequent, 1).findViewById(R.id.tvQuantity)).getText().toString());
        assertEquals(new SimpleDateFormat("EEE, dd MMM HH:mm").format(new Date()),
                ((TextView) Ui.row(frequent, 1).findViewById(R.id.tvPurchaseDate)).getText().toString());
    }

    private static void purchased(String itemId, String quantity) {
        ContentValues values = new ContentValues();
        values.put("item_id", itemId);
        values.put("quantity", quantity);
        // A fixed purchase date, so these rows do not depend on the clock.
        values.put("last_purchase_date", "2024-05-03 18:30:00");
        new MyDBHelper(RuntimeEnvironment.getApplication()).addFrequentItem(values);
    }

    @Test
    public void frequentTabDeletesAndRefillsTheShoppingList() {
        // Item ids 4 and 1 are Milk and Bread. Each is added once before the activity starts.
        purchased("4", "1 L");
        purchased("1", "");
        MainActivity activity = Ui.start();
        activity.tabLayout.getTabAt(2).select();
        ListView frequent = (ListView) activity.findViewById(R.id.lvList);
        assertEquals(Arrays.asList("Bread", "Milk"), Ui.titles(frequent));

        // The fab copies the frequent items onto the shopping list, carrying Milk's 1 L quantity
        // over.
        activity.findViewById(R.id.fab).performClick();
        assertEquals("Shopping list is created from Frequent Item", ShadowToast.getTextOfLatestToast());
        activity.tabLayout.getTabAt(1).select();
        ListView shopping = (ListView) activity.findViewById(R.id.lvSelectedItem);
        assertEquals(Arrays.asList("Bread", "Milk"), Ui.titles(shopping));
        assertEquals("1 L", ((Item) shopping.getAdapter().getItem(1)).getQuantity());

        activity.tabLayout.getTabAt(2).select();
        Ui.longPress(frequent, 0);
        // The adapter is static. Deselecting position 1 leaves only Bread selected, so delete
        // removes Bread and keeps Milk.
        Fragment_Frequent_Item.listAdapter.setNewSelection(1, false);
        Ui.tapAction(frequent, R.id.item_delete);
        Ui.confirm();
        assertEquals(Arrays.asList("Milk"), Ui.titles(frequent));
    }

    @Test
    public void drawerClearsTheListAndDeletesEverything() {
        purchased("4", "1 L");
        MainActivity activity = Ui.start();
        ListView shopping = pick(activity, 1, 2);

        // Clearing the list needs no confirmation.
        Ui.tapDrawer(activity, R.id.nav_clear_list);
        assertEquals(0, shopping.getAdapter().getCount());

        pick(activity, 1);
        activity.tabLayout.getTabAt(2).select();
        // Delete-all asks for confirmation, then empties the frequent, shopping and items lists.
        Ui.tapDrawer(activity, R.id.nav_delete_all_item);
        Ui.confirm();
        assertEquals("Deleted successful!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.lvList)).getAdapter().getCount());
        assertEquals(0, shopping.getAdapter().getCount());
        activity.tabLayout.getTabAt(0).select();
        assertEquals(0, ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getCount());
    }
}
