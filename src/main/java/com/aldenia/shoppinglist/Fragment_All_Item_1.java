/*
 * Lists stored shopping items in a plain Fragment that manages its own ListView and edits them
 * through a long-press popup. Long-pressing a row records its position and opens a popup whose
 * Edit and Delete entries each run a dialog, write through MyDBHelper and then reload. Data,
 * adapter and list are static, so the static Refresh and searchItem act on whichever view was
 * created last. onCreateView starts the list empty; rows appear only once Refresh, searchItem or
 * onActivityResult fill it.
 */
package com.aldenia.shoppinglist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.quickaction.android.ActionItem;
import net.quickaction.android.QuickAction;

public class Fragment_All_Item_1 extends Fragment {

    private static final int ID_edit = 1;
    private static final int ID_delete = 2;

    private static Activity activity;
    private static ListView lvList;
    private static MyDBHelper myDB;
    private static Custom_Item_Adapter listAdapter = null;
    /**
     * onCreateView replaces this with an empty list; Refresh clears and refills that same
     * instance.
     */
    public static ArrayList<Item> data = new ArrayList<Item>();

    LinearLayout edit, display, add_click_container, add_control_container;
    TextView tvAddButton;
    ImageButton ibSave, ibItemSave, ibAdd;
    EditText txtEditItem, txtItemName, txtSearch;
    QuickAction quickAction;

    /**
     * Position of the last long-pressed row; the popup's dialog callbacks read it when their
     * buttons are pressed.
     */
    View selected_item_view = null;
    int selected_item_position = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_item, container, false);
        // Stored statically because Refresh and searchItem build their helper and adapter from it.
        activity = (Activity) rootView.getContext();

        Log.i("Fragment All Item", "onCreate");


        lvList = (ListView) rootView.findViewById(R.id.lvList);


        // Starts empty; the adapter below wraps this instance, so a later Refresh fills it in
        // place.
        data = new ArrayList<Item>();
        Log.i("Item Count", data.size() + "");

        listAdapter = new Custom_Item_Adapter(getActivity(), R.layout.list_check_row, data);

        try {
            lvList.setAdapter(listAdapter);
        } catch (NullPointerException e) {
            Log.d("SetAdapter Error", e.getMessage() + "");
        } catch (Exception e) {
            Log.d("SetAdapter Error", e.getMessage() + "");
        }

        // Each long press builds a fresh popup, whose listener reads the position recorded just
        // before, and shows it anchored to the pressed row.
        lvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("itemLongClick", data.get(position).getItem_Id());

                view.setSelected(true);
                selected_item_view = view;
                selected_item_position = position;

                createMenu();
                quickAction.show(view);

                return false;
            }

        });
        return rootView;
    }

    /**
     * Reloads everything, then puts a new adapter over data before filtering, so each search
     * starts from the full list; empty or null text clears the filter instead.
     */
    public static void searchItem(String searchText) {
        Refresh();
        listAdapter = new Custom_Item_Adapter(activity, R.layout.list_check_row, data);
        lvList.setAdapter(listAdapter);
        if (TextUtils.isEmpty(searchText)) {
            listAdapter.clearFilterText();
            listAdapter.notifyDataSetChanged();

        } else {
            listAdapter.filter("" + searchText);
            listAdapter.notifyDataSetChanged();
            lvList.invalidate();
        }
    }

    public static void Refresh() {

        // Clears in place so the adapter, which wraps this list, sees the refill.
        data.removeAll(data);

        myDB = new MyDBHelper(activity);
        Cursor res = myDB.getItemList();

        // One Item per cursor row: id, name, and whether isItemSelected reports it; the cursor
        // advances after each read.
        for (int i = 0; i < res.getCount(); i++) {

            if (myDB.isItemSelected(res.getString(res.getColumnIndex("item_id")))) {
                data.add(new Item(res.getString(res.getColumnIndex("item_id")), res.getString(res.getColumnIndex("item_name")), true));
            } else {
                data.add(new Item(res.getString(res.getColumnIndex("item_id")), res.getString(res.getColumnIndex("item_name")), false));
            }
            res.moveToNext();
        }
        res.close();
        myDB.close();

        // Notifies the adapter and redraws the list; if no adapter or list exists yet, the
        // exception is logged and ignored.
        try {
            listAdapter.notifyDataSetChanged();
            lvList.invalidate();
        } catch (NullPointerException e) {
            Log.d("Error", e.getMessage() + "");
        }

    }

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

                // Opens a rename dialog prefilled with the current name; setHeight takes pixels,
                // so the box is 90 pixels tall.
                if (actionId == ID_edit) {

                    AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());

                    ab.setTitle("Update");

                    final EditText input = new EditText(getActivity());
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    input.setHeight(90);
                    input.setText(data.get(selected_item_position).getTitle());
                    input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                    ab.setView(input);
                    ab.setIcon(android.R.drawable.ic_menu_edit);

                    ab.setPositiveButton("Update", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            MyDBHelper db = new MyDBHelper(getActivity());
                            // Saves the trimmed text under the selected item's id, then reloads
                            // the list.
                            db.updateItemName(data.get(selected_item_position).getItem_Id(), input.getText().toString().trim());
                            Refresh();
                            db.close();


                        }
                    });

                    ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();   //To 'Hide' alert dialog
                        }
                    });

                    ab.create().show();
                } else if (actionId == ID_delete) {
                    Log.i("onItemClick", selected_item_position + "");

                    // Asks for confirmation naming the item, then removes it by id and reloads.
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
                    // Any other action id only shows a toast with the entry's title.
                    Toast.makeText(getActivity(), actionItem.getTitle() + " selected", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A new list needs a new adapter, so one is built below and set on the list.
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
            Focus_on_LastItem();
        } catch (NullPointerException e) {
            Log.d("Error", e.getMessage() + "");
        }
    }

    private void Focus_on_LastItem() {
        // Scrolls to the last row, for example row 4 of 5; an empty list passes -1.
        lvList.setSelection(data.size() - 1);
    }
}
