/*
 * Collects icon resources and an input type through setters, then format applies them to the
 * built-in child views of one SearchView. Each icon view is found by its platform id name, so the
 * setters must run before format for their values to take effect.
 */
package com.aldenia.shoppinglist;

import android.widget.ImageView;
import android.widget.SearchView;

/**
 * Sets the icons and the input type of a SearchView's own views.
 */
public class SearchViewFormatter {
    /**
     * A resource id of 0 means unset: setIcon returns early and the view keeps its default icon.
     */
    private int searchIconResource = 0;
    private boolean searchIconInside = false;
    private boolean searchIconOutside = false;
    private int searchVoiceIconResource = 0;
    private int searchCloseIconResource = 0;
    /**
     * Boxed so that null can mean no input type was chosen, since 0 is itself a valid input type.
     */
    private Integer inputType = null;

    // inside: the icon in the text field; outside: the button that opens the field
    public void setSearchIconResource(int searchIconResource, boolean inside, boolean outside) {
        this.searchIconResource = searchIconResource;
        this.searchIconInside = inside;
        this.searchIconOutside = outside;
    }

    public void setSearchVoiceIconResource(int searchVoiceIconResource) {
        this.searchVoiceIconResource = searchVoiceIconResource;
    }

    public void setSearchCloseIconResource(int searchCloseIconResource) {
        this.searchCloseIconResource = searchCloseIconResource;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void format(SearchView searchView) {
        if (searchIconInside)
            setIcon(searchView, "search_mag_icon", searchIconResource);
        if (searchIconOutside)
            setIcon(searchView, "search_button", searchIconResource);
        setIcon(searchView, "search_voice_btn", searchVoiceIconResource);
        setIcon(searchView, "search_close_btn", searchCloseIconResource);
        if (inputType != null)
            searchView.setInputType(inputType);
    }

    private void setIcon(SearchView searchView, String viewName, int iconResource) {
        if (iconResource == 0)
            return;
        // Looks up the id of the SearchView's internal view by name in the android package, e.g.
        // "search_close_btn"; getIdentifier gives 0 if the name is not found.
        int id = searchView.getResources().getIdentifier(viewName, "id", "android");
        ImageView icon = (ImageView) searchView.findViewById(id);
        // findViewById gives null when no such view exists, so that icon is skipped instead of
        // failing.
        if (icon != null)
            icon.setImageResource(iconResource);
    }
}
