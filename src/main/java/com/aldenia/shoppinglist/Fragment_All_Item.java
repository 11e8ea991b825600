/*
 * Shows every stored shopping item in a list, each marked with whether the database reports it as
 * selected. Rows are read through MyDBHelper into the static data list, which the static adapter
 * wraps, so the static Refresh and searchItem can reload or filter the list from other classes
 * without an instance. Checking rows starts a contextual action mode whose menu deletes all
 * checked rows or renames one, each after a dialog, and then reloads. Swipe-to-refresh also calls
 * Refresh. Refresh depends on activity and swipeRefreshLayout, which are only set once
 * onCreateView has run.
 */
package com.aldenia.shoppinglist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Set;

import net.quickaction.android.ActionItem;
import net.quickaction.android.QuickAction;

public class Fragment_All_Item extends ListFragment {

    /**
     * Ids given to the ActionItems in createMenu and compared against the actionId reported when a
     * popup entry is clicked.
     */
    private static final int ID_edit = 1;
    private static final int ID_delete = 2;

    /**
     * Static so the static Refresh and searchItem can reach the context, list, database helper,
     * adapter and spinner; each holds whatever the most recently created fragment view stored.
     */
    private static Activity activity;
    private static ListView lvList;
    private static MyDBHelper myDB;
    private static Custom_Item_Adapter listAdapter = null;
    private static SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list of the adapter. Refresh empties and refills this same instance, while onCreate
     * and onActivityResult replace it with a new list.
     */
    public static ArrayList<Item> data = new ArrayList<Item>();

    LinearLayout edit, display, add_click_container, add_control_container;
    TextView tvAddButton;
    ImageButton ibSave, ibItemSave, ibAdd;
    EditText txtEditItem, txtItemName, txtSearch;
    QuickAction quickAction;

    /**
     * Long-press target and the row chosen for editing; dialog callbacks read it only when their
     * button is pressed, so they use whatever value it holds at that moment.
     */
    View selected_item_view = null;
    int selected_item_position = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_all_item, container, false);
        // Stored statically for Refresh, which builds its MyDBHelper from this context.
        activity = (Activity) rootView.getContext();
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh();
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before onActivityCreated wraps it in the adapter, so the list is filled on first
        // display.
        data = new ArrayList<Item>();

        myDB = new MyDBHelper(getActivity());
        // The loop runs getCount times, reading the cursor's current row and then advancing; each
        // row becomes an Item with its id, its name and the flag from isItemSelected.
        Cursor res = myDB.getItemList();
        if (res != null) {
            for (int i = 0; i < res.getCount(); i++) {
                if (myDB.isItemSelected(res.getString(res.getColumnIndex("item_id")))) {
                    data.add(new Item(res.getString(res.getColumnIndex("item_id")), res.getString(res.getColumnIndex("item_name")), true));
                } else {
                    data.add(new Item(res.getString(res.getColumnIndex("item_id")), res.getString(res.getColumnIndex("item_name")), false));
                }
                res.moveToNext();
            }
            res.close();
        }
        // The helper is closed only after the cursor is closed.
        myDB.close();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here, after onCreate has filled data, and kept static for Refresh and
        // searchItem.
        listAdapter = new Custom_Item_Adapter(getActivity(), R.layout.list_check_row, data);

        try {
            setListAdapter(listAdapter);
        } catch (NullPointerException e) {
            Log.d("SetAdapter Error", e.getMessage() + "");
        } catch (Exception e) {
            Log.d("SetAdapter Error", e.getMessage() + "");
        }

        lvList = getListView();
        // In this mode, checking a row opens an action mode with the contextual menu, and the
        // listener below tracks how many rows are checked.
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        getListView().setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            // Count of checked rows in the current action mode; reset when the mode is created and
            // when Delete is chosen.
            private int nr = 0;
            private boolean edit = true;
            MenuItem menuEdit;

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

                if (checked) {
                    nr++;
                    // The adapter keeps its own set of selected positions mirroring the checks;
                    // both menu actions read their targets from that set.
                    listAdapter.setNewSelection(position, checked);
                } else {
                    nr--;
                    listAdapter.removeSelection(position);
                }

                // editing is only offered for a single selected item
                if (nr > 1) {
                    edit = false;
                } else edit = true;

                menuEdit.setVisible(edit);

                mode.setTitle(nr + " selected");

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                nr = 0;
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.contextual_menu, menu);

                // Kept so onItemCheckedStateChanged can show or hide the Edit entry.
                menuEdit = menu.findItem(R.id.item_edit);

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.item_delete:
                        nr = 0;

                        // With nothing selected the click is consumed and the mode stays open.
                        if (listAdapter.getSelectedItems().size() < 1)
                            return true;

                        // Joins the selected names for the confirmation text, for example "Milk,
                        // Bread".
                        String items = "";
                        // final so the Yes callback, which runs later, can read the same set.
                        final Set<Integer> selectedKeys = listAdapter.getSelectedItems();
                        for (Integer key : selectedKeys) {
                            if (items.length() > 0)
                                items += ", ";
                            items += data.get(key).getTitle();
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Delete");
                        builder.setMessage("Are you sure to delete selected items(" + items + ")");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Removes each selected position's item by its id, then
                                        // reloads this list and calls
                                        // Fragment_Frequent_Item.Refresh as well.
                                        MyDBHelper db = new MyDBHelper(getActivity());
                                        for (Integer key : selectedKeys) {
                                            db.removeItem(data.get(key).getItem_Id());
                                        }
                                        db.close();

                                        Refresh();
                                        Fragment_Frequent_Item.Refresh(getActivity());
                                    }
                                }
                        );
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                        // show() does not wait for an answer, so the selection is cleared and the
                        // mode finished right away, before the user presses Yes or No.
                        builder.create().show();

                        listAdapter.clearSelection();
                        mode.finish();
                        break;

                    case R.id.item_edit:
                        if (listAdapter.getSelectedItems().size() < 1)
                            return true;

                        // Leaves selected_item_position at the last key visited; since Edit is
                        // visible only when one row is checked, that is normally the only key.
                        for (Integer selItemId : listAdapter.getSelectedItems()) {
                            selected_item_position = selItemId;
                        }

                        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                        ab.setTitle("Update");
                        ab.setMessage(" ");
                        // Single-line input prefilled with the current name, capitalising each
                        // word, with Done as its keyboard action.
                        final EditText input = new EditText(getActivity());
                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        input.setText(data.get(selected_item_position).getTitle());
                        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        ab.setView(input);
                        ab.setIcon(android.R.drawable.ic_menu_edit);
                        ab.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyDBHelper db = new MyDBHelper(getActivity());
                                // Saves the trimmed text under the item's id, for example "  Eggs
                                // " is stored as "Eggs", then reloads the list.
                                db.updateItemName(data.get(selected_item_position).getItem_Id(), input.getText().toString().trim());
                                Refresh();
                                db.close();
                            }
                        });
                        ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        ab.create().show();

                        listAdapter.clearSelection();
                        mode.finish();
                        break;

                }

                // Both handled cases break to here after finishing the mode, as do ids the switch
                // doesn't match.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Runs whenever the mode closes, by Back or by mode.finish(), so no highlighted
                // rows remain.
                listAdapter.clearSelection();
            }
        });

        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);

                // Flips the row's check using the adapter's record of it, and keeps the view and
                // position for later use.
                getListView().setItemChecked(position, !listAdapter.isPositionChecked(position));

                selected_item_view = view;
                selected_item_position = position;
                return false;
            }
        });
    }

    /**
     * Reloads all items from the database first, so each search starts from the full list; empty
     * or null text clears the adapter's filter instead.
     */
    public static void searchItem(String text) {
        Refresh();

        if (TextUtils.isEmpty(text)) {
            listAdapter.clearFilterText();
            listAdapter.notifyDataSetChanged();

        } else {
            listAdapter.filter("" + text);
            listAdapter.notifyDataSetChanged();
        }
    }

    public static void Refresh() {
        // Empties the list in place, keeping the instance the adapter wraps.
        data.removeAll(data);
        myDB = new MyDBHelper(activity);
        Cursor res = myDB.getItemList();
        if (res != null) {
            for (int i = 0; i < res.getCount(); i++) {
                if (myDB.isItemSelected(res.getString(res.getColumnIndex("item_id")))) {
                    data.add(new Item(res.getString(res.getColumnIndex("item_id")), res.getString(res.getColumnIndex("item_name")), true));
                } else {
                    data.add(new Item(res.getString(res.getColumnIndex("item_id")), res.getString(res.getColumnIndex("item_name")), false));
                }
                res.moveToNext();
            }
            res.close();
        }
        myDB.close();

        // Stops the spinner for every caller, whether a swipe started it or not.
        swipeRefreshLayout.setRefreshing(false);

        // If the adapter hasn't been built yet, the NullPointerException is logged and the reload
        // still stands in data.
        try {
            listAdapter.notifyDataSetChanged();
        } catch (NullPointerException e) {
            Log.d("Error", e.getMessage() + "");
        }

    }

    /**
     * Builds a popup with Edit and Delete entries. Edit does nothing here; Delete confirms,
     * removes the item at selected_item_position and reloads; any other id shows a toast with the
     * entry's title.
     */
    private void createMenu() {

        ActionItem mEdit = new ActionItem(ID_edit, "Edit", getResources().getDrawable(R.drawable.ic_action_edit_dark));
        ActionItem mDelete = new ActionItem(ID_delete, "Delete", getResources().getDrawable(R.drawable.ic_action_discard_dark));


        quickAction = new QuickAction(getActivity(), 1);
        quickAction.addActionItem(mEdit);
        quickAction.addActionItem(mDelete);

        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                ActionItem actionItem = quickAction.getActionItem(pos);

                if (actionId == ID_edit) {
                    // no action for edit here
                } else if (actionId == ID_delete) {

                    if (selected_item_position >= 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Delete");
                        builder.setMessage("Are you sure to delete item (" + data.get(selected_item_position).getTitle() + ")");
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MyDBHelper db = new MyDBHelper(getActivity());
                                        db.removeItem(data.get(selected_item_position).getItem_Id());
                                        db.close();

                                        Refresh();
                                    }
                                }
                        );
                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                        builder.create().show();
                    }
                } else {
                    Toast.makeText(getActivity(), actionItem.getTitle() + " selected", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A new list means the old adapter no longer sees the data, so a new adapter is built over
        // it below.
        data = new ArrayList<Item>();

        Cursor res = myDB.getItemList();
        for (int i = 0; i < res.getCount(); i++) {

            if (myDB.isItemSelected(res.getString(res.getColumnIndex("item_id")))) {
                data.add(new Item(res.getString(res.getColumnIndex("item_id")), res.getString(res.getColumnIndex("item_name")), true));
            } else {
                data.add(new Item(res.getString(res.getColumnIndex("item_id")), res.getString(res.getColumnIndex("item_name")), false));
            }
            res.moveToNext();
        }
        res.close();
        Log.i("length", data.size() + "");


        try {
            listAdapter = new Custom_Item_Adapter(getActivity(), R.layout.list_check_row, data);
            lvList.setAdapter(listAdapter);
            // Scrolls to the newest row after the reload.
            Focus_on_LastItem();
        } catch (NullPointerException e) {
            Log.d("Error", e.getMessage() + "");
        }
    }

    private void Focus_on_LastItem() {
        // For 3 items this selects row 2; an empty list passes -1.
        lvList.setSelection(data.size() - 1);
    }
}
