/*
 * Builds MainActivity directly and checks its starting layout: the drawer with an exit entry,
 * three tabs with Items first, and nine seeded items led by Black Pepper.
 */
package com.aldenia.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithDrawerTabsAndSeededItems() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNotNull(activity.findViewById(R.id.drawer_layout));
        assertNotNull(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_exit));
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabsLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Items", tabs.getTabAt(0).getText().toString());

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The adapter returns Item objects, so the first title can be read straight from
        // getItem(0).
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("Black Pepper", ((Item) list.getAdapter().getItem(0)).getTitle());
    }
}
