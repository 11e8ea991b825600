/*
 * Shows the current shopping list and lets the user tick items as bought, delete selected rows,
 * change one row's quantity, and move ticked items into the frequent list. onCreate reads the
 * selected items from the database into the static selectedData and wraps it in
 * Custom_Delete_Adapter. onCreateView binds the list, the multi-select action mode, the long click
 * and the clear button. The adapter keeps two separate kinds of state: each item's checked flag,
 * which is the bought tick saved to the database, and a position-keyed selection map used only by
 * the action mode. setData reloads selectedData in place so this list and the adapter stay in step
 * after each change.
 */
package com.aldenia.shoppinglist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class Fragment_Selected_Item extends Fragment {
    /**
     * Static so that setData and the dialog handlers can reach the adapter of the most recently
     * created fragment.
     */
    static Custom_Delete_Adapter listAdapter;
    static ArrayList<Item> selectedData;
    static MyDBHelper mydb;
    private static ListView lvSelectedItem;
    private static Activity activity;
    Button btnFlush;
    LinearLayout display, edit;
    ImageButton ibItemSave;
    EditText txtQuantity;
    /**
     * Position being edited; it is set by a long click and by the edit action.
     */
    int itemPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedData = new ArrayList<>();
        mydb = new MyDBHelper(getActivity());
        Cursor cursor = mydb.getSelectedItemList();
        if (cursor != null) {
            for (int i = 0; cursor.getCount() > i; i++) {
                // Each row becomes an Item holding its id and name, a checked flag that is true
                // only when the selected column equals 1, and the quantity read through checkNull.
                selectedData.add(new Item(cursor.getString(cursor.getColumnIndex("item_id")),
                        cursor.getString(cursor.getColumnIndex("item_name")),
                        (cursor.getInt(cursor.getColumnIndex("selected")) == 1),
                        mydb.checkNull(cursor,"quantity")));
                cursor.moveToNext();
            }
            cursor.close();
        }
        mydb.close();

        listAdapter = new Custom_Delete_Adapter(getActivity(), R.layout.list_selected_item_row, selectedData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selected_item, container, false);
        // Stored statically so that setData can open the database without a fragment instance.
        activity = (Activity) view.getContext();
        lvSelectedItem = (ListView) view.findViewById(R.id.lvSelectedItem);
        lvSelectedItem.setAdapter(listAdapter);

        lvSelectedItem.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        lvSelectedItem.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            private int nr = 0;
            private boolean edit = true;
            // Kept from onCreateActionMode so that its visibility can follow the selection count.
            MenuItem menuEdit;

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                if (checked) {
                    nr++;
                    listAdapter.setNewSelection(position, checked);
                } else {
                    nr--;
                    listAdapter.removeSelection(position);
                }

                // Edit applies to a single row, so it is shown only while at most one row is
                // checked. With nr at 2 it hides, and it shows again when nr drops back to 1.
                if (nr > 1)
                    edit = false;
                else
                    edit = true;
                menuEdit.setVisible(edit);

                mode.setTitle(nr + " selected");
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                nr = 0;
                mode.getMenuInflater().inflate(R.menu.contextual_menu, menu);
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
                        // Without a selection the action returns early and the mode stays open.
                        if (listAdapter.getSelectedItems().size() < 1)
                            return true;
                        String itemList = "";
                        // Keys are positions into selectedData. clearSelection below replaces the
                        // map rather than emptying it, so this captured key set keeps its contents
                        // until the Yes handler uses it.
                        final Set<Integer> selectedKeys = listAdapter.getSelectedItems();
                        for (Integer item_id : selectedKeys) {
                            if (itemList.length() > 0)
                                itemList += ", ";
                            itemList += selectedData.get(item_id).getTitle();
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Delete");
                        builder.setMessage("Are you sure to delete selected items(" + itemList + ")");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MyDBHelper db = new MyDBHelper(getActivity());
                                for (Integer item_id : selectedKeys) {
                                    // Removes each selected item from the shopping list by its
                                    // database id; setData then reloads the list.
                                    db.removeFromSelected(selectedData.get(item_id).getItem_Id());
                                }
                                db.close();
                                setData();
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();

                        // Runs as soon as the dialog is shown, not after the user answers.
                        listAdapter.clearSelection();
                        mode.finish();
                        break;
                    case R.id.item_edit:
                        if (listAdapter.getSelectedItems().size() < 1)
                            return true;
                        Set<Integer> selectedKey = listAdapter.getSelectedItems();
                        // Leaves itemPosition at the last key. Edit is visible only while one row
                        // is checked, so that is normally the single selection.
                        for (Integer item_id : selectedKey) {
                            itemPosition = item_id;
                        }
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                        builder1.setTitle("Set Quantity");
                        builder1.setMessage(selectedData.get(itemPosition).getTitle());
                        final EditText input = new EditText(getActivity());
                        // Accepts free text with capitalised words, and the field starts with the
                        // item's current quantity.
                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        input.setText(selectedData.get(itemPosition).getQuantity());


                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        input.setLayoutParams(lp);
                        builder1.setView(input);
                        builder1.setIcon(android.R.drawable.ic_menu_edit);
                        builder1.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MyDBHelper db = new MyDBHelper(getActivity());
                                // Saves the trimmed text as the new quantity for the item at
                                // itemPosition, then reloads the list.
                                db.updateQuantity(selectedData.get(itemPosition).getItem_Id(), input.getText().toString().trim());
                                setData();
                                db.close();
                            }
                        });
                        builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder1.create().show();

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

        lvSelectedItem.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                view.setSelected(true);
                // Toggles the row against the adapter's selection map and remembers its position;
                // returning false reports the event as not consumed.
                lvSelectedItem.setItemChecked(i, !listAdapter.isPositionChecked(i));
                itemPosition = i;
                return false;
            }
        });

        btnFlush = (Button) view.findViewById(R.id.bFlush);
        btnFlush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Clear Shopping List");
                builder.setMessage("Are you sure you want to Clear Shopping List?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MyDBHelper db = new MyDBHelper(getActivity());
                        // Only ticked items are moved. Each is written to the frequent list with
                        // its quantity, the current time as last purchase date and a pick count of
                        // 1, then removed from the shopping list. Unticked items stay where they
                        // are.
                        for (int i = 0; i < selectedData.size(); i++) {
                            if (selectedData.get(i).isChecked()) {
                                // Formats the current time as year-month-day and 24-hour
                                // hour:minute:second, and that string is stored in
                                // last_purchase_date.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                ContentValues values = new ContentValues();
                                values.put("item_id", selectedData.get(i).getItem_Id());
                                values.put("quantity", selectedData.get(i).getQuantity());
                                values.put("last_purchase_date", dateFormat.format(new Date()));
                                values.put("times_picked", 1);
                                db.addFrequentItem(values);
                                db.removeFromSelected(selectedData.get(i).getItem_Id());
                            }
                        }
                        db.close();
                        // After the database changes, this screen reloads first, then the
                        // all-items and frequent screens through their static refresh methods.
                        setData();
                        Fragment_All_Item.Refresh();
                        Fragment_Frequent_Item.Refresh(getActivity());
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });
        return view;
    }

    /**
     * Clears selectedData in place and refills it from the database, so the existing adapter sees
     * the new rows when notifyDataSetChanged runs. It relies on activity, listAdapter and
     * lvSelectedItem having been set by an earlier onCreate and onCreateView.
     */
    public static void setData() {
        selectedData.removeAll(selectedData);

        mydb = new MyDBHelper(activity);
        Cursor cursor = mydb.getSelectedItemList();
        if (cursor != null) {
            for (int i = 0; cursor.getCount() > i; i++) {
                selectedData.add(new Item(cursor.getString(cursor.getColumnIndex("item_id")),
                        cursor.getString(cursor.getColumnIndex("item_name")),
                        (cursor.getInt(cursor.getColumnIndex("selected")) == 1),
                        mydb.checkNull(cursor,"quantity")));
                cursor.moveToNext();
            }
            cursor.close();
        }
        mydb.close();

        listAdapter.notifyDataSetChanged();
        lvSelectedItem.invalidate();
    }

    /**
     * Row adapter over the shopping list. Each row shows a bought checkbox, the title and the
     * quantity, with strike-through while the item is bought. mSelection separately records which
     * positions the action mode highlights.
     */
    public class Custom_Delete_Adapter extends ArrayAdapter<Item> {

        Context context;
        int layoutResourceID;
        ArrayList<Item> data = new ArrayList<>();
        LinearLayout editContainer;
        EditText etQuantity;
        /**
         * Keys are list positions. Only true values are stored, so the presence of a key means the
         * row is selected.
         */
        private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();

        public Custom_Delete_Adapter(Context context, int layoutResourceID, ArrayList<Item> data) {
            super(context, layoutResourceID, data);
            this.context = context;
            this.data = data;
            this.layoutResourceID = layoutResourceID;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            recordHolder holder;
            // A new row gets its holder and checkbox listener once; a recycled row reuses both and
            // only rebinds its data below.
            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceID, parent, false);
                holder = new recordHolder();
                holder.chkRow = (CheckBox) row.findViewById(R.id.chkRow);
                holder.txtTitle = (TextView) row.findViewById(R.id.tvTitle);
                final TextView tv=holder.txtTitle;
                final TextView tvQty = (TextView) row.findViewById(R.id.tvQuantity);
                // The listener reads the Item from the checkbox tag, which is rebound to the
                // current record on each getView, so a recycled row updates the right item. It
                // saves the bought flag to the database and toggles strike-through on the row's
                // title and quantity views.
                holder.chkRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox cb = (CheckBox) view;
                        Item record = (Item) cb.getTag();
                        record.setChecked(cb.isChecked());
                        MyDBHelper db = new MyDBHelper(context);
                        if (cb.isChecked()) {

                            tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            tvQty.setPaintFlags(tvQty.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            db.updateSelected(record.getItem_Id(), true);
                        } else {

                            tv.setPaintFlags(tv.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                            tvQty.setPaintFlags(tvQty.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                            tv.invalidate();
                            db.updateSelected(record.getItem_Id(), false);
                        }
                        db.close();
                    }
                });
                row.setTag(holder);

            } else {
                holder = (recordHolder) row.getTag();
            }

            Item record = data.get(position);
            holder.chkRow.setChecked(record.isChecked());
            holder.txtTitle.setText(record.getTitle());
            holder.item_id = record.getItem_Id();
            holder.quantity = record.getQuantity();
            holder.chkRow.setTag(record);
            TextView tv = (TextView) row.findViewById(R.id.tvQuantity);
            tv.setText(record.getQuantity());
            // An empty quantity hides the quantity view. Visibility is set in both branches
            // because rows are recycled.
            if (record.getQuantity().length() < 1) {
                tv.setVisibility(View.GONE);
            }else
                tv.setVisibility(View.VISIBLE);

            // Strike-through is set or cleared on every bind so that a recycled row does not keep
            // the previous item's styling.
            if (record.isChecked()) {

                holder.txtTitle.setPaintFlags(holder.txtTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {

                holder.txtTitle.setPaintFlags(holder.txtTitle.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                tv.setPaintFlags(tv.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }

            // The background is reset first, then replaced with the highlight colour when the
            // position is in the selection map.
            row.setBackgroundColor(row.getResources().getColor(android.R.color.background_light));
            if (mSelection.get(position) != null)
                row.setBackgroundColor(Color.parseColor("#7FBBBBBB"));

            return row;
        }

        class recordHolder {
            CheckBox chkRow;
            TextView txtTitle;
            LinearLayout editContainer;
            ImageButton btnSave;
            String item_id;
            String quantity;
        }

        /**
         * Returns the current map's key set; because clearSelection replaces the map, a set
         * obtained earlier no longer changes.
         */
        public Set<Integer> getSelectedItems() {
            return mSelection.keySet();
        }

        /**
         * A true value adds the position and false removes it; either way the rows are redrawn.
         */
        public void setNewSelection(int position, boolean value) {
            if (value) mSelection.put(position, value); else mSelection.remove(position);
            notifyDataSetChanged();
        }

        /**
         * Positions missing from the map count as not selected.
         */
        public boolean isPositionChecked(int position) {
            Boolean result = mSelection.get(position);
            return result == null ? false : result;
        }

        public void removeSelection(int position) {
            mSelection.remove(position);
            notifyDataSetChanged();
        }

        public void clearSelection() {
            mSelection = new HashMap<Integer, Boolean>();
            notifyDataSetChanged();
        }
    }

}
