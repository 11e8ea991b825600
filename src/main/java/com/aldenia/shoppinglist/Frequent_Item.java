/*
 * Shows a fixed set of Item entries in a one-column RecyclerView under a toolbar whose background
 * stacks a solid color beneath a shadow drawable. onCreate installs the toolbar, then wires the
 * RecyclerView with a grid layout manager, a spacing decoration sized through dpToPx, a default
 * animator and a Recycler_View_Adapter given albumList. Only after that does it call prepareItems,
 * which fills albumList and notifies the adapter. The nested GridSpacingItemDecoration works out
 * each item's margins from its adapter position and column.
 */
package com.aldenia.shoppinglist;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Frequent_Item extends AppCompatActivity {

    /**
     * Rows for the list; this is the list object handed to the adapter, and prepareItems appends
     * to it afterwards.
     */
    private List<Item> albumList;
    private Recycler_View_Adapter adapter;
    private Map<String, ArrayList<String>> children; //dummy

    SwipeRefreshLayout mSwipeRefresh;
    RecyclerView mRecyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequent__item);

        //customize Action Bar
        Toolbar actionbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(actionbar);

        int actionbar_color = Color.parseColor("#425963");
        ColorDrawable colorDrawable = new ColorDrawable(actionbar_color);
        Drawable actionbar_shadow = getResources().getDrawable(R.drawable.actionbar_bottom);

        // LayerDrawable paints its layers in array order, so the shadow drawable is drawn over the
        // solid color.
        actionbar.setBackgroundDrawable(new LayerDrawable(new Drawable[]{colorDrawable,actionbar_shadow}));
        //end customize Action Bar


        mRecyclerView = (RecyclerView) findViewById(R.id.mRecylerView);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        // The up arrow applies to the toolbar installed by setSupportActionBar above; the null
        // check covers the case where no action bar is present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        albumList = new ArrayList<>();
        adapter = new Recycler_View_Adapter(this, albumList);

        // A span count of 1 gives a single vertical column; the decoration below is given the same
        // span count so its column arithmetic matches.
        GridLayoutManager layoutManager = new GridLayoutManager(this,1);
        mRecyclerView.setLayoutManager(layoutManager);
        // With span count 1 and includeEdge true, each item gets spacing on its left, right and
        // bottom, and only the first item also gets it on top, so neighbouring items are one
        // spacing apart, not two.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(10), true));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);

        // Runs after setAdapter, so the notifyDataSetChanged at its end reaches the attached
        // adapter.
        prepareItems();
    }

    /**
     * Appends ten hard-coded title and count pairs, then notifies the adapter once for the whole
     * batch instead of once per insertion.
     */
    private void prepareItems() {
        Item item = new Item("True Romance", "13");
        albumList.add(item);

        item = new Item("Xscpae", "8");
        albumList.add(item);

        item = new Item("Maroon 5", "11");
        albumList.add(item);

        item = new Item("Born to Die", "12");
        albumList.add(item);

        item = new Item("Honeymoon", "14");
        albumList.add(item);

        item = new Item("I Need a Doctor", "1");
        albumList.add(item);

        item = new Item("Loud", "11");
        albumList.add(item);

        item = new Item("Legend", "14");
        albumList.add(item);

        item = new Item("Hello", "11");
        albumList.add(item);

        item = new Item("Greatest Hits", "17");
        albumList.add(item);

        adapter.notifyDataSetChanged();
    }

    private void getData(){
        //for dummy children list data
        ArrayList<String> arrGroupItems = new ArrayList<String>();
        children = Collections.synchronizedMap(new LinkedHashMap<String, ArrayList<String>>());

        //dummy data
        for (int i = 0; i < 4; i++) {
            arrGroupItems.add("group " + i);
        }

        for (String str : arrGroupItems) {
            ArrayList<String> arrListChildItems = new ArrayList<String>();
            for (int i = 0; i < 4; i++) {
                arrListChildItems.add(str + " -value" + i);
            }
            children.put(str, arrListChildItems);
        }
        //end - for dummy data
    }

    /**
     * Scales by the display density and rounds; for example 10 dp at density 1.5 gives 15.0, which
     * becomes 15, while 3 dp gives 4.5, which rounds to 5.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Splits a spacing budget across the columns so that each column gets the same total
     * horizontal margin and the gap between adjacent items equals one spacing.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column
            if (includeEdge) {
                // With spanCount 3 and spacing 30: column 0 gets left 30 and right 10, column 1
                // gets 20 and 20, column 2 gets 10 and 30. Each inner gap is 10+20=30 and each
                // outer edge is 30. Integer division truncates when spacing is not a multiple of
                // spanCount.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top margin; each later row is spaced by the bottom
                // margin of the row above it.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the same 3-column, 30-spacing case gives left/right of 0/20,
                // 10/10 and 20/0. Inner gaps are still 30, outer edges are zero, and every row
                // except the first gets the top margin.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
