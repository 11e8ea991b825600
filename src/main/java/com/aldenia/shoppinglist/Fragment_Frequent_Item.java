/*
 * Shows the frequently bought items from the database in a list, and lets the user delete several
 * at once or build a shopping list from them. onCreate loads rows into the static frequentData and
 * builds the adapter over that list. onCreateView attaches the adapter and the floating button.
 * onActivityCreated then installs the multi-select action mode, which needs the list view that
 * onCreateView set. The fields are static so the static Refresh can be called from another screen.
 * Refresh refills the same list object in place and notifies the adapter, so the most recently
 * created adapter shows the new rows.
 */
package com.aldenia.shoppinglist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Set;

public class Fragment_Frequent_Item extends Fragment {
    /**
     * Static so Refresh can reach the adapter of the most recently created fragment; it wraps
     * frequentData.
     */
    static Frequent_List_Adapter listAdapter;
    private static ListView lvListView;
    private static MyDBHelper myDB;
    private static Activity activity;
    private static ArrayList<Item> frequentData;
    /**
     * Row index recorded by the last long click.
     */
    int itemPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myDB = new MyDBHelper(getActivity());

        // Empties the list that a previous instance's adapter still wraps, before the field is
        // pointed at a fresh list.
        if (frequentData != null)
            frequentData.removeAll(frequentData);

        frequentData = new ArrayList<>();

        Cursor cursor = myDB.getFrequentItemList();
        if (cursor != null) {
            // Builds one Item per cursor row from its id, name, quantity (read through checkNull)
            // and last purchase date. The cursor advances after each row, so getCount bounds the
            // loop.
            for (int i = 0; cursor.getCount() > i; i++) {
                frequentData.add(new Item(cursor.getString(cursor.getColumnIndex("item_id")),
                        cursor.getString(cursor.getColumnIndex("item_name")),
                        myDB.checkNull(cursor,"quantity"),
                        cursor.getString(cursor.getColumnIndex("last_purchase_date"))));
                cursor.moveToNext();
            }
            cursor.close();
        }

        // The helper is closed once the rows are copied; the adapter keeps only the in-memory Item
        // list.
        myDB.close();
        listAdapter = new Frequent_List_Adapter(getActivity(), R.layout.list_frequent_item_row, frequentData);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frequent_item, container, false);
        lvListView = (ListView) view.findViewById(R.id.lvList);

        // Cached in a static field; the inflated view's context is the hosting activity.
        activity = (Activity) view.getContext();
        lvListView.setAdapter(listAdapter);

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast appears only when the helper reports that the shopping list was
                // created; a false result gives no feedback.
                if (myDB.createShopping_frequent()){
                    Toast.makeText(getActivity(),"Shopping list is created from Frequent Item",Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // In modal multi-choice, checking rows starts a contextual action mode that the listener
        // below handles.
        lvListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        lvListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            // Count of checked rows shown in the action mode title, e.g. checking two rows and
            // then unchecking one gives "1 selected".
            private int nr = 0;
            private boolean edit = true;

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                if (checked) {
                    nr++;
                    listAdapter.setNewSelection(position, checked);
                } else {
                    nr--;
                    listAdapter.removeSelection(position);
                }

                mode.setTitle(nr + " selected");
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                nr = 0;
                // Uses the same contextual menu as the shopping-list screen, but the edit entry is
                // hidden here so only delete is offered.
                mode.getMenuInflater().inflate(R.menu.contextual_menu, menu);
                MenuItem menuEdit = menu.findItem(R.id.item_edit);
                menuEdit.setVisible(false);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_delete:
                        nr = 0;
                        // With nothing selected, the action returns early, the mode stays open and
                        // nothing is deleted.
                        if (listAdapter.getSelectedItems().size() < 1)
                            return true;
                        String itemList = "";
                        // Keys are list positions into frequentData. clearSelection below swaps in
                        // a new map instead of emptying this one, so this key set still holds the
                        // positions when the Yes handler runs later.
                        final Set<Integer> selectedKeys = listAdapter.getSelectedItems();
                        for (Integer item_id : selectedKeys) {
                            if (itemList.length() > 0)
                                itemList += ", ";
                            // Titles are joined in the map's iteration order, e.g. "Milk, Bread".
                            itemList += frequentData.get(item_id).getTitle();
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Delete");
                        builder.setMessage("Are you sure to delete selected items("+itemList+")");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MyDBHelper db = new MyDBHelper(getActivity());
                                for (Integer item_id : selectedKeys) {
                                    // Each selected position is mapped back to its database id
                                    // before removal; Refresh then reloads the list, so positions
                                    // are renumbered.
                                    db.removeFromFrequentList(frequentData.get(item_id).getItem_Id());

                                }
                                db.close();
                                Refresh(getActivity());
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();

                        // The selection is cleared and the mode is closed right after the dialog
                        // is shown, without waiting for the answer.
                        listAdapter.clearSelection();
                        mode.finish();
                        break;
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                listAdapter.clearSelection();
            }
        });

        lvListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                view.setSelected(true);
                // Toggles the row's checked state against the adapter's selection map and
                // remembers the position; returning false reports the event as not consumed.
                lvListView.setItemChecked(i, !listAdapter.isPositionChecked(i));
                itemPosition = i;
                return false;
            }
        });
    }

    /**
     * Rebuilds frequentData from the database in place. If no fragment has been created yet,
     * listAdapter or lvListView is null; the resulting NullPointerException is caught and logged
     * instead of propagating.
     */
    public static void Refresh(Context context) {
        try {

            // Clearing in place keeps the list object that the adapter wraps, so
            // notifyDataSetChanged picks up the new rows.
            if (frequentData != null)
                frequentData.removeAll(frequentData);
            else
                frequentData = new ArrayList<>();

            myDB = new MyDBHelper(context);
            Cursor cursor = myDB.getFrequentItemList();
            for (int i = 0; cursor.getCount() > i; i++) {
                frequentData.add(new Item(cursor.getString(cursor.getColumnIndex("item_id")),
                        cursor.getString(cursor.getColumnIndex("item_name")),
                        myDB.checkNull(cursor,"quantity"),
                        cursor.getString(cursor.getColumnIndex("last_purchase_date"))));
                cursor.moveToNext();
            }
            cursor.close();
            myDB.close();
            listAdapter.notifyDataSetChanged();
            lvListView.invalidate();
        } catch (NullPointerException e) {
            Log.d("Frequent List Refresh", e.getMessage() + "");
        }
    }
}
