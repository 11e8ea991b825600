/*
 * Builds a list row from a layout inflated into itself, holding a text, a checkbox and a
 * separator. Every constructor runs init, which caches these children and makes a tap anywhere on
 * the row root flip the checkbox. setText sets the label and can hide the checkbox and the
 * separator.
 */
package com.aldenia.shoppinglist;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Custom view for expandable list item 
 */
public class ExpandedListItemView extends RelativeLayout {

    private RelativeLayout mRoot;
    private TextView mText;
    private AppCompatCheckBox mCheckbox;
    private View mViewSeparator;

    public ExpandedListItemView(Context context) {
        super(context);
        init();
    }

    public ExpandedListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandedListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Attaches the layout as children of this view, so the findViewById calls below search
        // within it.
        inflate(getContext(), R.layout.row_item_expandable_view, this);

        this.mRoot = (RelativeLayout) findViewById(R.id.expandable_list_item_view_root);
        this.mText = (TextView) findViewById(R.id.expandable_list_item_view_text);
        this.mCheckbox = (AppCompatCheckBox) findViewById(R.id.expandable_list_item_view_checkbox);
        this.mViewSeparator = findViewById(R.id.expandable_list_item_view_separator);

        this.mRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckbox.setChecked(!mCheckbox.isChecked());
            }
        });
    }

    public void setText(String text, boolean showCheckbox, boolean hideSeparator) {
        this.mText.setText(text);
        // Only ever hides. A reused view whose checkbox or separator was hidden stays that way,
        // even when later called with showCheckbox true or hideSeparator false.
        if (! showCheckbox) {
            this.mCheckbox.setVisibility(GONE);
        }
        if (hideSeparator) {
            this.mViewSeparator.setVisibility(GONE);
        }
    }
}
