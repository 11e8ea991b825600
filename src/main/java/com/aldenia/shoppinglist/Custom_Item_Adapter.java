/*
 * Shows Item rows, each with a checkbox and a title, and supports text filtering and a separate
 * multi-selection by position. Ticking a row's checkbox updates that Item and adds it to, or
 * removes it from, the selected-items store through MyDBHelper. filter and clearFilterText rebuild
 * the shared data list in place and set filterText, which getView uses to bold the matching text.
 * mSelection, keyed by list position, only drives the grey row background and is managed by
 * setNewSelection and the methods after it.
 */
package com.aldenia.shoppinglist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

@SuppressLint("DefaultLocale") public class Custom_Item_Adapter extends ArrayAdapter<Item> 
{
    Context context;  
	int layoutResourceID;  
	ArrayList<Item> data = new ArrayList<Item>();
	private ArrayList<Item> arraylist;
    
	String filterText=null;
	/**
	 * Holds only true values, since setNewSelection removes a position instead of storing false;
	 * keys are positions in the current data, not item ids.
	 */
	private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();
	
    public Custom_Item_Adapter(Context context,
			int layoutResourceID, ArrayList<Item> data) {
    	super(context, layoutResourceID, data);
		
		this.context = context;  
		// The same list object is handed to the superclass, so clearing and refilling it here
		// changes what the adapter counts and shows.
		this.data = data;  
		this.layoutResourceID = layoutResourceID;
		arraylist = new ArrayList<Item>();
	    arraylist.addAll(data);
	}

	@Override  
	@SuppressLint("DefaultLocale")
    public View getView(final int position, View row, ViewGroup parent) 
    { 
        final  recordHolder holder;
        
        if(row == null)  
        {  
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();  
            row = inflater.inflate(layoutResourceID, parent, false);
            holder = new recordHolder();
            holder.chkRow = (CheckBox)row.findViewById(R.id.chkRow);
            holder.txtTitle = (TextView)row.findViewById(R.id.tvTitle);
            
            // Added once per inflated row. The Item comes from the checkbox tag, which getView
            // resets on every bind, so a recycled row acts on the item it now shows.
            holder.chkRow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox cRow=(CheckBox)v;
					Item mItem=(Item)cRow.getTag();
					mItem.setChecked(cRow.isChecked());
					
					//Add remove items from selected list
					MyDBHelper dbHelper=new MyDBHelper(context);
					if(cRow.isChecked()){
						//Add in selected table if not present
						ContentValues values=new ContentValues();
						values.put("item_id", mItem.getItem_Id());
						values.put("item_name", mItem.getTitle());
						values.put("selected", false);
						// Checks the store first, so ticking an item that is already there adds no
						// second record.
						if(!dbHelper.isItemSelected(mItem.getItem_Id()))dbHelper.addSelectedItem(values);
						
					}else{
						//Remove from selected table
						dbHelper.removeFromSelected(mItem.getItem_Id());
					}
				}
			});
            
            row.setTag(holder);
        }  
        else  
        {  
            holder = (recordHolder)row.getTag();  
        }  
          
        Item item = data.get(position);
        holder.chkRow.setChecked(item.isChecked());  
        holder.chkRow.setTag(item);
        holder.txtTitle.setText(item.getTitle());
        
        //Text is highlighted
        String filter_String=item.getTitle();
        if(filterText!=null){
            if(filter_String.contains(filterText.toLowerCase(Locale.US))){
                // The three passes try the lower-case, upper-case and as-typed query against the
                // original title, and each match replaces the text, so the last matching pass
                // wins. For example, title "Milk" with query "Mi" matches only the third pass and
                // shows "Mi" in bold.
                String filtered_html= filter_String.replace(filterText.toLowerCase(Locale.US), "<b><font color=#33b5e5>" + filterText.toLowerCase(Locale.US) + "</font></b>");
                holder.txtTitle.setText(Html.fromHtml(filtered_html));  
            }
            if(filter_String.contains(filterText.toUpperCase(Locale.US))){
                String filtered_html=filter_String.replace(filterText.toUpperCase(Locale.US), "<b><font color=#33b5e5>" + filterText.toUpperCase(Locale.US) + "</font></b>");
                holder.txtTitle.setText(Html.fromHtml(filtered_html));  
            }
            if(filter_String.contains(filterText)){
                String filtered_html=filter_String.replace(filterText,"<b><font color=#33b5e5>" + filterText + "</font></b>");
                holder.txtTitle.setText(Html.fromHtml(filtered_html));
            }
    	}
        
        
        // Reset first because rows are recycled. A non-null entry means the position is selected,
        // and the grey's alpha of 7F makes it about half transparent.
        row.setBackgroundColor(row.getResources().getColor(android.R.color.background_light));
        if(mSelection.get(position) != null) {
        	row.setBackgroundColor(Color.parseColor("#7FBBBBBB"));
        }
        
        return row;  
    }
	  
	static class recordHolder  
    {  
        CheckBox chkRow; 
        TextView txtTitle;
        String item_id;
       
    } 
	
	//Search for list
    public void filter(String charText) {
    	 filterText=charText;
    	 charText = charText.toLowerCase(Locale.getDefault());
         // The source is a copy of the list as currently shown, so each call filters what the
         // previous call left rather than the full list.
         arraylist = new ArrayList<Item>(data);
         data.clear();
         if (charText.length() == 0) {
             data.addAll(arraylist);
         } 
         else 
         {
                 for (Item wp : arraylist) 
                 {
                     // Prefix matches are added first and compare the lower-cased query with the
                     // title as it is. The second loop then adds titles that contain the query
                     // case-insensitively but fail that prefix test, so the query "br" lists
                     // "bread" before "Brown rice".
                     if (wp.getTitle().startsWith(charText)) {
                     	data.add(wp);
                     }
                 }
                 
                 for (Item wp : arraylist) 
                 {
                 	if (wp.getTitle().startsWith(charText)) {
                     }else if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                         data.add(wp);
                     }
                 }
         }
         notifyDataSetChanged();
   }
    
  //Search for listView
  public void clearFilterText() {
	  	filterText = null;
	  	// Rebuilds data from itself, so the contents stay the same; only the highlight goes away
	  	// on redraw.
	  	arraylist = new ArrayList<Item>(data);
	  	data.clear();
	  	data.addAll(arraylist);
	  	notifyDataSetChanged();
 }
    
    public Set<Integer> getSelectedItems() {
		// Returns the key view of the current map; clearSelection swaps in a new map, so a set
		// obtained before that keeps the old keys.
		return mSelection.keySet();
	}
	
	public void setNewSelection(int position, boolean value) {
		if (value) mSelection.put(position, value); else mSelection.remove(position);
		notifyDataSetChanged();
	}
	
	public boolean isPositionChecked(int position) {
		Boolean result = mSelection.get(position);
		// A missing position counts as unchecked.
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
