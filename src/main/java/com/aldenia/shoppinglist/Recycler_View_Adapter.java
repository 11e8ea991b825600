/*
 * Shows a list of Item objects in a RecyclerView, one row per item with its title and quantity.
 * The RecyclerView calls onCreateViewHolder to inflate a row and keep its two text views in a
 * holder, then onBindViewHolder to fill them from the item at each position.
 */
package com.aldenia.shoppinglist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Recycler_View_Adapter extends RecyclerView.Adapter<Recycler_View_Adapter.MyViewHolder> {
    private Context mContext;
    private List<Item> itemList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, quantity;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tvTitle);
            quantity = (TextView) view.findViewById(R.id.tvQuantity);
        }
    }

    public Recycler_View_Adapter(Context mContext, List<Item> itemList) {
        this.mContext = mContext;
        // Keeps the caller's list itself, not a copy, so getItemCount and binding read whatever
        // that list holds when they run.
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
        // only so the row gets its layout params.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_frequent_item_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Item item = itemList.get(position);
        holder.title.setText(item.getTitle());
        holder.quantity.setText(item.getQuantity());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
