/*
 * Robolectric tests for the Items tab: adding names from the add bar, filtering by search, ticking
 * rows onto the shopping list, renaming and deleting through the long-press action mode, and
 * reloading after an activity result. The type helper opens the add bar with the fab, fills it and
 * submits with the IME done action, so every add goes through the same path a user takes.
 */
package com.aldenia.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

    private void type(MainActivity activity, String text) {
        activity.findViewById(R.id.fabAdd).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addItemLayout).getVisibility());
        activity.txtAddItem.setText(text);
        // The add happens on IME_ACTION_DONE, not as the text is typed, and idling lets the list
        // refresh before the test asserts.
        activity.txtAddItem.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Ui.idle();
    }

    @Test
    public void addsItemsFromTheAddBar() {
        MainActivity activity = Ui.start();
        ListView list = (ListView) activity.findViewById(android.R.id.list);

        // A comma-separated entry adds each name, with the space after the comma dropped, and the
        // add bar is hidden afterwards.
        type(activity, "Eggs, Rice");
        assertTrue(Ui.titles(list).contains("Eggs"));
        assertTrue(Ui.titles(list).contains("Rice"));
        assertEquals(View.GONE, activity.findViewById(R.id.addItemLayout).getVisibility());

        type(activity, "milk, X");
        // Nine seeded items plus Eggs and Rice make 11. The count stays at 11, so neither milk nor
        // X is added, and milk is named as already present despite its lower case.
        assertEquals(11, list.getAdapter().getCount());
        assertTrue(Ui.texts(activity.getWindow().getDecorView()).contains("milk already in the list."));
    }

    @Test
    public void searchNarrowsTheListToMatchesAndHighlightsThem() {
        MainActivity activity = Ui.start();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        type(activity, "Eggs");

        activity.searchItem.expandActionView();
        // Matching ignores case, so "eg" finds Eggs.
        activity.searchView.setQuery("eg", false);
        assertEquals(Arrays.asList("Eggs"), Ui.titles(list));

        activity.searchView.setQuery("Bu", false);
        assertEquals(Arrays.asList("Butter"), Ui.titles(list));
        TextView title = (TextView) Ui.row(list, 0).findViewById(R.id.tvTitle);
        // A StyleSpan covers characters 0 to 2, the part of Butter that matched "Bu".
        assertEquals(1, ((Spanned) title.getText()).getSpans(0, 2, StyleSpan.class).length);

        activity.searchView.setQuery("", false);
        // Clearing the query brings back all ten items: nine seeded plus Eggs.
        assertEquals(10, list.getAdapter().getCount());

        // Typing in the add bar also filters, using the fragment after the last comma, so "ch"
        // leaves only Chocolate.
        activity.txtAddItem.setText("Rice, ch");
        assertEquals(Arrays.asList("Chocolate"), Ui.titles(list));
    }

    @Test
    public void tickingAnItemPutsItOnTheShoppingList() {
        MainActivity activity = Ui.start();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        ListView shopping = (ListView) activity.findViewById(R.id.lvSelectedItem);

        // Row 3 is Chocolate. Ticking it puts it on the shopping list, and ticking it again takes
        // it off.
        Ui.row(list, 3).findViewById(R.id.chkRow).performClick();
        activity.tabLayout.getTabAt(1).select();
        assertEquals(Arrays.asList("Chocolate"), Ui.titles(shopping));

        activity.tabLayout.getTabAt(0).select();
        Ui.row(list, 3).findViewById(R.id.chkRow).performClick();
        activity.tabLayout.getTabAt(1).select();
        assertEquals(0, shopping.getAdapter().getCount());
    }

    @Test
    public void longPressRenamesAndDeletesItems() {
        MainActivity activity = Ui.start();
        ListView list = (ListView) activity.findViewById(android.R.id.list);

        // Long-pressing row 1 (Bread) selects it and opens the action mode. The edit dialog's view
        // is a plain text EditText.
        Ui.longPress(list, 1);
        Ui.tapAction(list, R.id.item_edit);
        EditText name = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(InputType.TYPE_CLASS_TEXT, name.getInputType() & InputType.TYPE_MASK_CLASS);
        name.setText("A");
        Ui.confirm();
        assertTrue(Ui.titles(list).contains("A"));
        assertFalse(Ui.titles(list).contains("Bread"));

        // After the rename, A sorts to row 0. Clicking row 2 (Butter) adds it to the selection,
        // the confirmation names both, and 9 - 2 leaves 7.
        Ui.longPress(list, 0);
        list.performItemClick(Ui.row(list, 2), 2, 2);
        Ui.tapAction(list, R.id.item_delete);
        assertEquals("Are you sure to delete selected items(A, Butter)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Ui.confirm();
        assertEquals(7, list.getAdapter().getCount());
        assertFalse(Ui.titles(list).contains("A"));
        assertFalse(Ui.titles(list).contains("Butter"));
    }

    @Test
    public void anActivityResultReloadsTheItemsList() {
        MainActivity activity = Ui.start();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        ContentValues values = new ContentValues();
        values.put("item_name", "Eggs");
        // The row goes straight into the database, so the list does not show Eggs until something
        // reloads it.
        new MyDBHelper(activity).addItem(values);

        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // reaches the Items fragment at page 0. The import request code with RESULT_FIRST_USER
        // triggers the reload.
        activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0")
                .onActivityResult(Constant.REQUEST_CODE_IMPORT, Activity.RESULT_FIRST_USER, null);
        assertTrue(Ui.titles(list).contains("Eggs"));
        // Adding after the reload checks that the add bar still updates the reloaded list.
        type(activity, "Rice");
        assertTrue(Ui.titles(list).contains("Rice"));
    }
}
