/*
 * Binds Item objects into rows of a list layout, showing the title, the quantity and a reformatted
 * last-purchase date, and tints rows whose positions are marked selected. getView reuses rows
 * through a recordHolder stored as the row's tag, so each inflated layout looks up its views only
 * once. Selection lives in mSelection, keyed by position; each selection method changes that map
 * and calls notifyDataSetChanged so that visible rows redraw with or without the highlight.
 */
package com.aldenia.shoppinglist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class Frequent_List_Adapter extends ArrayAdapter<Item> {
    Context context;
    int layoutResourceID;
    ArrayList<Item> data = new ArrayList<Item>();
    /**
     * Holds only selected positions: setNewSelection removes the key when given false, so any key
     * present maps to true.
     */
    private HashMap<Integer, Boolean> mSelection = new HashMap<>();

    public Frequent_List_Adapter(Context context, int layoutResourceID, ArrayList<Item> data) {
        super(context,layoutResourceID,data);
        this.context = context;
        this.data = data;
        this.layoutResourceID = layoutResourceID;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        recordHolder holder = null;

        if (row == null) {
            // The inflater comes from an Activity, so the context given to the constructor must be
            // an Activity or this cast throws.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceID, parent, false);

            holder = new recordHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.tvTitle);
            holder.txtQuantity = (TextView) row.findViewById(R.id.tvQuantity);
            holder.txtPurchase_Date = (TextView) row.findViewById(R.id.tvPurchaseDate);

            row.setTag(holder);
        } else {
            holder = (recordHolder) row.getTag();
        }

        Item selectedItem = data.get(position);
        holder.txtTitle.setText(selectedItem.getTitle());
        holder.txtQuantity.setText(selectedItem.getQuantity());

        Date date = null;
        SimpleDateFormat formatter =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatted = new SimpleDateFormat("EEE, dd MMM HH:mm");
        // Expects stored text in the form yyyy-MM-dd HH:mm:ss and reprints it as weekday, day,
        // month and time; if parsing fails, date stays null and the raw stored text is shown
        // instead.
        try {
            date = formatter.parse(selectedItem.getLast_purchase_date());
        } catch (ParseException e) {
            Log.i(Frequent_List_Adapter.class.getSimpleName(), "getView: "+e.getMessage());
        }
        String fdate = date == null ? selectedItem.getLast_purchase_date() : formatted.format(date);
        holder.txtPurchase_Date.setText(fdate);


        // Reset first, because a recycled row may still carry the highlight of the position it
        // showed before.
        row.setBackgroundColor(row.getResources().getColor(android.R.color.background_light));

        if (mSelection.get(position) != null) {
            row.setBackgroundColor(Color.parseColor("#7FBBBBBB")); // this is a selected position so highlight it grey
        }

        return row;
    }

    static class recordHolder {
        TextView txtTitle;
        TextView txtQuantity;

        TextView txtPurchase_Date;
    }

    /**
     * Returns the map's live key view; once clearSelection swaps in a new map, a set obtained
     * earlier keeps the old positions and stops tracking the selection.
     */
    public Set<Integer> getSelectedItems() {
        return mSelection.keySet();
    }

    public void setNewSelection(int position, boolean value) {
        if (value) mSelection.put(position, value); else mSelection.remove(position);
        notifyDataSetChanged();
    }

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
