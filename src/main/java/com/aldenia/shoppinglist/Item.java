/*
 * Holds one shopping-list entry: an id, a title, a checked flag, a quantity and a last purchase
 * date, kept as strings except the flag. Every constructor chains into the three-argument one, so
 * any field not passed stays null and checked is false unless given. Only checked can change after
 * construction.
 */
package com.aldenia.shoppinglist;

public class Item {
    private String item_Id;
    private String title;
    private boolean checked;
    private String quantity;
    private String last_purchase_date;

    public Item(String item_Id, String title, boolean checked) {
        this.item_Id = item_Id;
        this.title = title;
        this.checked = checked;
    }

    public Item(String item_Id, String title, boolean checked, String quantity) {
        this(item_Id, title, checked);
        this.quantity = quantity;
    }

    public Item(String item_Id, String title, String quantity, String last_purchase_date) {
        this(item_Id, title, false, quantity);
        this.last_purchase_date = last_purchase_date;
    }

    /**
     * Leaves item_Id null, for entries built from just a title and quantity.
     */
    public Item(String title, String quantity) {
        this(null, title, false, quantity);
    }

    public String getItem_Id() {
        return item_Id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getLast_purchase_date() {
        return last_purchase_date;
    }
}
