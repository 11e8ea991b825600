/*
 * Supplies three tabbed pages, each a new fragment picked by position, with page titles taken from
 * the array in the same order.
 */
package com.aldenia.shoppinglist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabsFragmentPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles = {"Items", "Shopping List", "Frequent"};

    public TabsFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new Fragment_Selected_Item();
            case 2:
                return new Fragment_Frequent_Item();
            // Any position other than 1 or 2, including 0, gives the all-items fragment; the pager
            // only asks for positions below getCount, which is 3.
            default:
                return new Fragment_All_Item();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
