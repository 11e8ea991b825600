/*
 * Runs the main shopping-list screen: a navigation drawer, a three-page tab pager, a
 * comma-separated quick-add box opened by a floating button, and a collapsible search action. Each
 * of these calls static search, refresh or reload methods on the page fragments. Typing in the
 * quick-add box or the search view passes the current term to Fragment_All_Item.searchItem.
 * Pressing Done writes each entry through MyDBHelper. Drawer entries clear or delete data, share
 * the list as text, export it to CSV on a background task, start a CSV import, or open outside
 * pages; storage permission is checked first, and a later grant is sent back through
 * onRequestPermissionsResult by request code. The searchItem field is set only once the options
 * menu is built, so the tab and search handlers null-check it.
 */
package com.aldenia.shoppinglist;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.astuetz.PagerSlidingTabStrip;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "MainActivity";
    /**
     * Request code handed to the app-settings dialog that onPermissionsDenied shows, so a result
     * from that dialog can be told apart from other results.
     */
    private static final int RC_SETTINGS_SCREEN = 125;

    private PagerSlidingTabStrip tabs;
    CharSequence mTitle;
    CharSequence mDrawerTitle;
    ActionBarDrawerToggle mDrawerToggle;
    MultiAutoCompleteTextView txtAddItem;
    AppCompatImageButton ibCancel;
    LinearLayout addLayout;
    /**
     * Loaded once in onCreate and replayed by the tab listener to show or hide the add button when
     * the user moves between the first page and the other two.
     */
    private Animation fab_open, fab_close;

    /**
     * Stays null until onCreateOptionsMenu runs, which can happen after onCreate, so every use
     * outside that method checks for null first.
     */
    MenuItem searchItem;
    SearchView searchView;
    /**
     * Static, so it holds the pager of the most recently created instance of this activity rather
     * than one per instance.
     */
    public static ViewPager pager;
    TabLayout tabLayout;

    ConstraintLayout mainLayout;
    TabsFragmentPagerAdapter tabAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_activity);

        mTitle = mDrawerTitle = getTitle();
        // Navigation view data
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toolbar must become the support action bar before the drawer toggle is built on it,
        // so the toggle's hamburger icon is drawn in the toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState aligns the toggle icon with the drawer's current open or closed state; without
        // it the icon can show the wrong state after a restore.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer item taps arrive in onNavigationItemSelected below, which this class implements.
        navigationView.setNavigationItemSelectedListener(this);

        String apkName = getResources().getText(R.string.app_name).toString();
        View headerView = navigationView.getHeaderView(0);
        TextView appNameVersion = (TextView) headerView.findViewById(R.id.tvAppName);
        // The drawer header reads the app name followed by a fixed version string; the same
        // version text is written again into the feedback message, so both places must change
        // together.
        appNameVersion.setText(apkName + " 5.6");

        // addItem Layout
        mainLayout = (ConstraintLayout) findViewById(R.id.main_layout);
        // The cancel button, the floating add button, the Done action and the tab and search
        // handlers all show or hide this panel; each of them checks it for null first.
        addLayout = (LinearLayout) findViewById(R.id.addItemLayout);
        ibCancel = (AppCompatImageButton) findViewById(R.id.ibCancel);
        ibCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the panel alone would leave the keyboard up, so the keyboard is dismissed
                // using the window token of the focused view.
                if (addLayout != null) {
                    addLayout.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // If no view has focus, getCurrentFocus returns null; the catch below
                        // absorbs the resulting exception, so the panel still closes.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        txtAddItem=(MultiAutoCompleteTextView)findViewById(R.id.txtAddItem);
        txtAddItem.setFocusable(true);
        // The box is made focusable but starts without focus, so it does not pull the keyboard up
        // when the screen opens; the add button requests focus on demand.
        txtAddItem.clearFocus();
        txtAddItem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String txt = s.toString();
                // Only the text after the last comma is used as the search term. Example: "milk,
                // egg" splits into "milk" and " egg", and "egg" is searched.
                String[] lst = txt.split(",");
                // String.split drops trailing empty strings, so an input of only commas such as
                // "," gives a zero-length array; that case falls to the else branch and searches
                // for the trimmed whole text.
                if (lst.length > 0) {
                    Fragment_All_Item.searchItem(lst[lst.length-1].trim());
                } else {
                    Fragment_All_Item.searchItem(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        txtAddItem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Only the Done key adds items; other editor actions fall through and return false
                // untouched.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Input of one character or less, after trimming, adds nothing, but the box is
                    // still cleared and hidden below.
                    if (v.getText().toString().trim().length() > 1) {
                        MyDBHelper myDB = new MyDBHelper(getApplicationContext());
                        String s=v.getText().toString();
                        String available_item="";
                        // Each comma-separated entry is added on its own row. Entries of one
                        // trimmed character or less are skipped.
                        String[] items=s.split(",");
                        for (int i=0;i < items.length;i++){
                            if (items[i].trim().length() > 1) {
                                ContentValues cv = new ContentValues();
                                cv.put("item_name", items[i].trim());
                                // addItem returning false is treated as meaning the name already
                                // exists. The untrimmed entry is collected for the message shown
                                // below. Example: "milk, eggs" where eggs exists leaves
                                // available_item as " eggs".
                                if(!myDB.addItem(cv)){
                                    // The separator is added only once the collected text is
                                    // longer than one character, so the first rejected name has no
                                    // leading comma.
                                    if (available_item.length() > 1) {
                                        available_item += ", ";
                                    }
                                    available_item += items[i];
                                }
                            }
                        }
                        // The helper is opened and closed within this one handler; the Refresh
                        // further down runs after close.
                        myDB.close();
                        // The snackbar appears only when at least one entry was rejected. Names
                        // already present are otherwise dropped without any other notice.
                        if (available_item.length()>1){
                            Snackbar.make(v, available_item + " already in the list.", Snackbar.LENGTH_LONG).show();
                        }
                    }
                    txtAddItem.setText("");
                    addLayout.setVisibility(View.GONE);
                    // refresh fragment list view
                    Fragment_All_Item.Refresh();
                }
                // Returning false lets the default Done behaviour run after the items are saved,
                // instead of the handler consuming the key.
                return false;
            }
        });

        // Add Floating Action Button (FAB)
        FloatingActionButton fab_add = (FloatingActionButton) findViewById(R.id.fabAdd);
        // The add button opens the quick-add panel, moves focus into the text box and forces the
        // keyboard open. This overrides the always-hidden input mode set for the window below.
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addLayout != null) {
                    addLayout.setVisibility(View.VISIBLE);
                    txtAddItem.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });
        // Load FAB animations
        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        // fab_close is only played from the tab listener, when a page other than the first is
        // selected.
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);

        // Collapse the keyboard first
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Initialize layout --------
        // get the view pager
        pager = (ViewPager) findViewById(R.id.pager);
        tabAdapter = new TabsFragmentPagerAdapter(getSupportFragmentManager());
        // Converts a 4dp gap between pages into pixels for this screen. On a display with density
        // 2.0, for example, pageMargin is 8.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(tabAdapter);

        // get the tab-------------
        tabLayout = (TabLayout) findViewById(R.id.tabsLayout);
        // setupWithViewPager builds one tab per adapter page and keeps the tabs in step with
        // swipes. The listener set further down then replaces the tab-selection handling.
        tabLayout.setupWithViewPager(pager);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));

        // Check first time use.
        SharedPreferences prefs = getSharedPreferences("ShoppingList", MODE_PRIVATE);
        // The preferences file holds the "first_time" flag, which means the demo has already been
        // launched once.
        SharedPreferences.Editor editor = prefs.edit();
        // A missing flag reads as false, so on a fresh install the demo opens, unless
        // Demo.mainActivityIsOpen() reports true.
        if (!prefs.getBoolean("first_time", false)) {
            if (!Demo.mainActivityIsOpen()) {
                Intent intent = new Intent(getApplicationContext(), Demo.class);
                startActivity(intent);
                // The flag is written in the same branch that starts the demo, so the demo
                // launches automatically at most once. Later it opens only from the drawer's demo
                // entry.
                editor.putBoolean("first_time", true).apply();
                editor.commit();
            }
        }

        // tab listener
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager to that page. Each selection also collapses an
                // open search and hides the add panel, so neither carries over between pages.
                int tabPosition = tab.getPosition();
                pager.setCurrentItem(tabPosition);
                if (searchItem != null)
                    searchItem.collapseActionView();
                if (addLayout != null)
                    addLayout.setVisibility(View.GONE);
                // Only page 0 shows the search item and the add button. Pages 1 and 2 hide both,
                // and page 1 also reloads its data through Fragment_Selected_Item.setData.
                switch (tabPosition) {
                    case 0:
                        if (searchItem != null)
                            searchItem.setVisible(true);
                        // The open animation plays on every selection of page 0, even when the
                        // button is already shown.
                        if (fab_add != null) {
                            fab_add.setClickable(true);
                            fab_add.startAnimation(fab_open);
                        }
                        break;
                    case 1:
                        if (searchItem != null)
                            searchItem.setVisible(false);
                        if (fab_add != null) {
                            // The clickable flag records whether the button is currently shown.
                            // Checking it stops the close animation from replaying when moving
                            // from page 1 straight to page 2.
                            if (fab_add.isClickable()) {
                                fab_add.setClickable(false);
                                fab_add.startAnimation(fab_close);
                            }
                        }
                        Fragment_Selected_Item.setData();
                        break;
                    case 2:
                        if (searchItem != null)
                            searchItem.setVisible(false);
                        if (fab_add != null) {
                            if (fab_add.isClickable()) {
                                fab_add.setClickable(false);
                                fab_add.startAnimation(fab_close);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);

        // Assigning searchItem here is what later turns on the search handling in the tab listener
        // and in the expand and collapse callbacks.
        searchItem = menu.findItem(R.id.menu_search);
        // search bar configuration
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Integer.MAX_VALUE removes the width cap, so the expanded search view can fill the
        // toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setIconifiedByDefault(false);
        // Icons and input type are applied through SearchViewFormatter in one call to format; the
        // setters only record settings until format runs.
        SearchViewFormatter sf = new SearchViewFormatter();
        sf.setSearchIconResource(R.drawable.ic_search, true, false);
        sf.setSearchVoiceIconResource(R.drawable.ic_action_voice);
        sf.setSearchCloseIconResource(R.drawable.ic_action_close);
        sf.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        sf.format(searchView);

        searchView.setFocusable(true);
        // Clearing focus right after making the view focusable stops the search box from taking
        // the keyboard when the menu is first built.
        searchView.clearFocus();

        /**
         * Implement listener for expansive search action
         */
        MenuItemCompat.setOnActionExpandListener(searchItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        // While search is expanded, every other menu item is hidden so the search
                        // view has the whole bar; collapse makes them visible again.
                        setItemsVisibility(menu, searchItem, false);
                        // The add panel is hidden so that the quick-add box and the search box do
                        // not both drive Fragment_All_Item.searchItem at once.
                        searchView.requestFocus();
                        if (addLayout != null)
                            addLayout.setVisibility(View.GONE);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        return true; // Return true to expand action view
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Collapse undoes expand: it restores the other items, drops the keyboard,
                        // clears the query and then reloads the full list.
                        setItemsVisibility(menu, searchItem, true);
                        // Hide keyboard when expandable search is being collapsed;
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            // When no view has focus this throws; the empty catch means collapsing
                            // still goes ahead with the steps below.
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception ignored) {

                        }
                        // unset search text
                        searchView.setQuery("", true);
                        // Clearing the query also fires onQueryTextChange with an empty term.
                        // Refresh then reloads the all-items page after that.
                        Fragment_All_Item.Refresh();
                        return true; // Return true to collapse action view
                    }
                }
        );

        /**
         * Implement listener for searchView type change event
         */
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Every keystroke in the search view sends the trimmed query to the all-items
                // page. No submit is needed.
                Fragment_All_Item.searchItem(query.trim());
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false on submit leaves the SearchView's default handling in place,
                // which uses the searchable info set below.
                return false;
            }
        });

        SearchManager manager = (SearchManager) getSystemService(SEARCH_SERVICE);
        // Ties the search view to this activity's searchable configuration, so a default submit is
        // aimed back at MainActivity.
        searchView.setSearchableInfo(manager.getSearchableInfo(new ComponentName(this, MainActivity.class)));
        return true;
    }

    /**
     * Items are compared by reference, so only the exact exception instance keeps its visibility.
     */
    private void setItemsVisibility(Menu menu, MenuItem exception, boolean visible) {
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (item != exception) item.setVisible(visible);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        DrawerLayout drawerView = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is closed first, whichever action follows, including the ones that open a
        // dialog or leave the screen.
        drawerView.closeDrawer(GravityCompat.START);

        int id = item.getItemId();

        if (id == R.id.nav_clear_list) {
            MyDBHelper myDB = new MyDBHelper(MainActivity.this);
            // The fragments are refreshed only when clearSelectedItem reports success; on failure
            // the screen is left as it was.
            if (myDB.clearSelectedItem()) {
                Fragment_Selected_Item.setData();
                Fragment_All_Item.Refresh();
            }
            myDB.close();

        } else if (id == R.id.nav_export_item) {
            // Export runs at once if write permission is already held. Otherwise the request
            // carries an export-specific code, and onRequestPermissionsResult resumes the matching
            // export once permission is granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                exportItemCSV();
            } else {
                requestWritePermission(Constant.PERMISSION_REQUEST_WRITE_STORAGE_ITEMEXPORT);
            }

        } else if (id == R.id.nav_export_shopping_list) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                exportShoppingListCSV();
            } else {
                requestWritePermission(Constant.PERMISSION_REQUEST_WRITE_STORAGE_SHOPPINGLIST);
            }

        } else if (id == R.id.nav_import_item_list) {
            // Import needs read permission; a grant later arrives under
            // PERMISSION_REQUEST_READ_STORAGE and starts the import from there.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startImportMasterList();
            } else {
                requestReadPermission();
            }

        } else if (id == R.id.nav_delete_all_item) {
            // Deleting all items is irreversible, so it waits for a Yes in this dialog; No only
            // dismisses it.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setMessage("Are you sure you want to Delete All Item List?");
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyDBHelper myDB = new MyDBHelper(MainActivity.this);
                    // All three pages are reloaded after the delete, because every page shows data
                    // from the item tables.
                    if (myDB.removeItems()) {
                        Fragment_Selected_Item.setData();
                        Fragment_All_Item.Refresh();
                        Fragment_Frequent_Item.Refresh(getApplicationContext());
                        Toast.makeText(MainActivity.this, "Deleted successful!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MainActivity.this, "Delete failed.", Toast.LENGTH_SHORT).show();
                    }
                    myDB.close();
                }
            });
            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = alertDialog.create();
            alert.show();

        } else if (id == R.id.nav_share) {
            // Builds a plain-text message from the selected-item cursor. Rows whose selected
            // column is 1 go into a purchased section; all other rows go into the main list.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String sh1="Here is my Shopping list, I have just created and i want to buy.\n";
            String sh2="";
            int x=0;
            MyDBHelper myDB = new MyDBHelper(MainActivity.this);
            Cursor cursor = myDB.getSelectedItemList();
            // The loop counts rows with x and advances the cursor by one after each row, so it
            // visits getCount() rows in all.
            while (x<cursor.getCount()){
                // checkNull returns the quantity as text; an empty result leaves out the bracketed
                // quantity. Example: name Milk with quantity 2 gives the line "* Milk - [2]".
                String qty=myDB.checkNull(cursor,"quantity");
                if(cursor.getInt(cursor.getColumnIndex("selected"))==1){
                    sh2+="* "+cursor.getString(cursor.getColumnIndex("item_name"));
                    if(qty.length()>0){
                        sh2+=" - ["+qty+"]\n";
                    }else {
                        sh2+="\n";
                    }
                }else {
                    sh1+="* "+cursor.getString(cursor.getColumnIndex("item_name"));
                    if(qty.length()>0){
                        sh1+=" - ["+qty+"]\n";
                    }else {
                        sh1+="\n";
                    }
                }
                cursor.moveToNext();
                x++;
            }
            cursor.close();
            myDB.close();
            String sh3=sh1;
            // The purchased heading is added only when at least one purchased line exists; a
            // single purchased line is always longer than one character.
            if (sh2.length()>1) {
                sh3 += "\n\n***Purchased Items***\n" + sh2;
            }
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My Shopping List");
            sendIntent.putExtra(Intent.EXTRA_TEXT, sh3);
            // The chooser lets the user pick any app that accepts plain text, and it is shown
            // every time instead of a remembered default.
            startActivity(Intent.createChooser(sendIntent, "Share your shopping list via.."));

        } else if (id == R.id.nav_about) {
            // Setting LinkMovementMethod makes links inside the about text respond to taps.
            View aboutusLayout = View.inflate(getApplicationContext(), R.layout.aboutus, null);
            TextView tvAboutus = (TextView) aboutusLayout.findViewById(R.id.tvAboutus);
            tvAboutus.setText(R.string.aboutMessage);
            tvAboutus.setMovementMethod(LinkMovementMethod.getInstance());
            // pop up dialog
            new MaterialDialog.Builder(this)
                    .title("About us")
                    .customView(aboutusLayout, true)
                    .positiveText(R.string.visit)
                    .negativeText(R.string.likeus)
                    .neutralText(R.string.rate)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        // Each of the three dialog buttons opens an outside page with ACTION_VIEW;
                        // the neutral button opens this app's store listing.
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent visitIntent = new Intent(Intent.ACTION_VIEW);
                            visitIntent.setData(Uri.parse("http://www.acme-apps.example"));
                            startActivity(visitIntent);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent likeIntent = new Intent(Intent.ACTION_VIEW);
                            likeIntent.setData(Uri.parse("https://www.facebook.com/acmeapps"));
                            startActivity(likeIntent);
                        }
                    })
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                            Intent rateApp = new Intent(Intent.ACTION_VIEW);
                            // The market scheme opens an installed store app. If none is there,
                            // ActivityNotFoundException sends the user to the web listing instead.
                            rateApp.setData(Uri.parse("market://details?id=" + appPackageName));
                            try {
                                startActivity(rateApp);
                            } catch (ActivityNotFoundException e) {
                                String downlaoadLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
                                Intent downloadApp = new Intent(Intent.ACTION_VIEW, Uri.parse(downlaoadLink));
                                // The web listing is opened only if some app can handle it;
                                // otherwise the tap does nothing.
                                if (downloadApp.resolveActivity(getPackageManager()) != null) {
                                    startActivity(downloadApp);
                                }
                            }
                        }
                    })
                    .show();

        } else if (id == R.id.nav_demo) {
            Intent intent = new Intent(getApplicationContext(), Demo.class);
            startActivity(intent);
        } else if (id == R.id.nav_rate) {
            // Same store-then-web fallback as the About dialog's rate button, for this app's own
            // package.
            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            Intent rateApp = new Intent(Intent.ACTION_VIEW);
            rateApp.setData(Uri.parse("market://details?id=" + appPackageName));
            try {
                startActivity(rateApp);
            } catch (ActivityNotFoundException e) {
                String downlaoadLink = "https://play.google.com/store/apps/details?id=" + appPackageName;
                Intent downloadApp = new Intent(Intent.ACTION_VIEW, Uri.parse(downlaoadLink));
                if (downloadApp.resolveActivity(getPackageManager()) != null) {
                    startActivity(downloadApp);
                }
            }
        } else if (id==R.id.nav_shoppinglistpro){
            final String appPackageName = "com.aldenia.shoppinglistpro";
            Intent downApp = new Intent(Intent.ACTION_VIEW);
            downApp.setData(Uri.parse("market://details?id=" + appPackageName ));
            try {
                startActivity(downApp);
            } catch (ActivityNotFoundException e) {
                String downlaoadLink = "https://play.google.com/store/apps/details?id=" + appPackageName;
                Intent downloadApp = new Intent(Intent.ACTION_VIEW, Uri.parse(downlaoadLink));
                if (downloadApp.resolveActivity(getPackageManager()) != null) {
                    startActivity(downloadApp);
                }
            }

        } else if (id == R.id.nav_share_app) {
            // Shares a fixed recommendation text with a store link built from this app's package
            // name.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String message = "I just discover a handy tool for shopping list. Try it now by click here https://play.google.com/store/apps/details?id=" + getPackageName();
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Hey, Take a look at \"Handy Shopping List Tools\"");
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(sendIntent, "Recommend your friends via.."));
        } else if (id == R.id.nav_feedback) {
            // ACTION_SENDTO with a mailto address limits the chooser to email apps. The body is
            // pre-filled with version and device details from android.os.Build, ending with a
            // blank problem description for the user to fill in.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SENDTO);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Shopping List 5.6 on Android");

            String message = "Some Device Information Required\n";
            String appVersion = "5.6";
            message += "Shopping List version: " + appVersion + "\n";
            message += "Manufacture: " + android.os.Build.MANUFACTURER + "\n";
            message += "Brand: " + android.os.Build.BRAND + "\n";
            message += "Model: " + android.os.Build.MODEL + "\n";
            message += "Version Code: " + android.os.Build.VERSION.RELEASE + "\n";
            message += "SDK API: " + android.os.Build.VERSION.SDK_INT + "\n";
            message += "\nProblem Description: ";
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            sendIntent.setType("text/plain");
            // setData comes after setType. Intent.setData clears any type set earlier, so the
            // intent finally carries only the mailto URI.
            sendIntent.setData(Uri.parse("mailto:feedback@acme-apps.example"));
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(sendIntent, "Send your feedback via.."));
        } else if (id == R.id.nav_exit) {
            // showRateDialogIfNeeded sets the static AppRater.isVisible flag when it shows its
            // dialog. In that case the exit is skipped and the flag is reset, so the next Exit tap
            // checks again.
            AppRater.showRateDialogIfNeeded(this);
            if(!AppRater.isVisible){
                finish();
            }else{
                AppRater.isVisible=false;
            }
        }

        return true;
    }

    private boolean isInternetConnect() {
        return false;
    }

    /* ++++++++++++++++++++++++++ Export item to .csv file section +++++++++++++++++++++++++++ */
    private void exportItemCSV() {
        // run background thread
        ExportDatabaseIntoCSV runner = new ExportDatabaseIntoCSV();
        // The export runs on an AsyncTask so database reading and file writing stay off the UI
        // thread; results come back in onPostExecute.
        runner.execute(getApplicationContext());
    }

    /**
     * Writes every item name to a one-column CSV at the root of external storage, showing a
     * progress bar, and then offers the file through a share chooser.
     */
    private class ExportDatabaseIntoCSV extends AsyncTask<Context, Integer, Boolean> {
        /**
         * The dialog is built with the activity as its context because it is a window on this
         * screen. It is non-cancelable, so it stays up until onPostExecute.
         */
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this);
        private String csvPath;
        File fileOut;

        protected void onPreExecute() {
            this.dialog.setTitle("Please wait.");
            this.dialog.setMessage("Exporting database...");
            this.dialog.setIndeterminate(false);
            this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        protected Boolean doInBackground(final Context... params) {
            try {
                // Instantiate cursor
                csvPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                // A fixed file name means each export overwrites the file from the last one.
                csvPath = csvPath + "/Item List.csv";
                fileOut = new File(csvPath);
                CSVWriter csvWrite = new CSVWriter(new FileWriter(csvPath));
                MyDBHelper myDB = new MyDBHelper(MainActivity.this);
                Cursor curCSV = myDB.getAllItemList();
                List<String[]> data = new ArrayList<>();
                // write column header
                data.add(new String[]{"Item_Name"});
                // The bar's maximum is the row count, and progress reports the 0-based index. With
                // 10 items the bar ends at 9.
                this.dialog.setMax(curCSV.getCount());
                for (int i = 0; i < curCSV.getCount(); i++) {
                    // Rows are only gathered in memory here; the file is written in one go by
                    // writeAll after the cursor is closed.
                    data.add(new String[]{curCSV.getString(curCSV.getColumnIndex("item_name"))});
                    curCSV.moveToNext();
                    publishProgress(i);
                }
                // release
                myDB.close();
                curCSV.close();
                csvWrite.writeAll(data);
                csvWrite.close();
            } catch (IOException e) {
                // On an I/O failure the error is logged and false is returned, so onPostExecute
                // shows "Export failed".
                Log.i("Export Error", e.getMessage());
                e.printStackTrace();
                return false;
            }
            return true;
        }

        protected void onProgressUpdate(Integer... progress) {
            if (this.dialog.isShowing()) {
                // Progress is applied only while the dialog is showing, so updates that arrive
                // after it is dismissed do nothing.
                this.dialog.setProgress(progress[0]);
            }
            super.onProgressUpdate(progress);
        }

        protected void onPostExecute(final Boolean success) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            // The share is offered only when doInBackground returned true and the file is actually
            // on disk.
            if (success && fileOut.exists()) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // FileProvider builds a content URI for the file. The authority package name +
                // ".provider" must match a FileProvider declared for this app, or getUriForFile
                // throws.
                Uri csvFile = FileProvider.getUriForFile(MainActivity.this, getApplicationContext().getPackageName() + ".provider", fileOut);
                sendIntent.setType("text/csv");
                sendIntent.putExtra(Intent.EXTRA_STREAM, csvFile);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Item List.csv");
                MainActivity.this.startActivity(Intent.createChooser(sendIntent, "Share File via.."));
            } else {
                Toast.makeText(MainActivity.this, "Export failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /* =========================================================================================== */
    private void exportShoppingListCSV() {
        // run background thread
        ExportShoppingIntoCSV runner = new ExportShoppingIntoCSV();
        // Same background flow as the item export, but for the shopping list.
        runner.execute(getApplicationContext());
    }

    /**
     * Writes the selected-item list as two columns, name and quantity, to its own fixed file. The
     * progress, failure and sharing steps mirror ExportDatabaseIntoCSV.
     */
    private class ExportShoppingIntoCSV extends AsyncTask<Context, Integer, Boolean> {
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this);
        private String csvPath;
        File fileOut;

        protected void onPreExecute() {
            this.dialog.setTitle("Please wait.");
            this.dialog.setMessage("Exporting database...");
            this.dialog.setIndeterminate(false);
            this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        protected Boolean doInBackground(final Context... params) {
            try {
                // Instantiate cursor
                csvPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                csvPath = csvPath + "/Shopping List.csv";
                fileOut = new File(csvPath);
                CSVWriter csvWrite = new CSVWriter(new FileWriter(csvPath));
                MyDBHelper myDB = new MyDBHelper(MainActivity.this);
                Cursor curCSV = myDB.getSelectedItemList();
                List<String[]> data = new ArrayList<>();
                // The header has two columns to match each row below, which pairs item_name with
                // quantity.
                data.add(new String[]{"Item_Name", "Quantity"});
                this.dialog.setMax(curCSV.getCount());
                for (int i = 0; i < curCSV.getCount(); i++) {
                    data.add(new String[]{curCSV.getString(curCSV.getColumnIndex("item_name")), curCSV.getString(curCSV.getColumnIndex("quantity"))});
                    curCSV.moveToNext();
                    publishProgress(i);
                }
                // release
                myDB.close();
                curCSV.close();
                csvWrite.writeAll(data);
                csvWrite.close();
            } catch (IOException e) {
                Log.i("Export Error", e.getMessage());
                e.printStackTrace();
                return false;
            }
            return true;
        }

        protected void onProgressUpdate(Integer... progress) {
            if (this.dialog.isShowing()) {
                this.dialog.setProgress(progress[0]);
            }
            super.onProgressUpdate(progress);
        }

        protected void onPostExecute(final Boolean success) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            // As with the item export, the chooser appears only when writing succeeded and the
            // file exists.
            if (success && fileOut.exists()) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                Uri csvFile = FileProvider.getUriForFile(MainActivity.this, getApplicationContext().getPackageName() + ".provider", fileOut);
                sendIntent.setType("text/csv");
                sendIntent.putExtra(Intent.EXTRA_STREAM, csvFile);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Shopping List.csv");
                MainActivity.this.startActivity(Intent.createChooser(sendIntent, "Share File via.."));
            } else {
                Toast.makeText(MainActivity.this, "Export failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /* ============================================================================================= */
    private void startImportMasterList() {
        // ImportActivity receives three extras: the table to fill, the column used to detect
        // duplicates, and the column order of the CSV file. A single-item fields array means a
        // one-column file.
        Intent startIntent = new Intent(getApplicationContext(), ImportActivity.class);
        // Put table name to set it destination table
        startIntent.putExtra("table_name", Constant.TABLE_ITEMS);
        // Put data field to check for duplication
        startIntent.putExtra("duplicate_field", "item_name");
        // Put all fields of csv file
        startIntent.putExtra("fields", new String[]{"item_name"});
        // Started for a result under REQUEST_CODE_IMPORT so the import's outcome can come back to
        // this activity.
        startActivityForResult(startIntent, Constant.REQUEST_CODE_IMPORT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code says which action asked for permission, so a grant resumes exactly that
        // action.
        if (requestCode == Constant.PERMISSION_REQUEST_WRITE_STORAGE_ITEMEXPORT) {
            // Only one permission is ever requested, so a grant means exactly one result that is
            // PERMISSION_GRANTED. An interrupted request gives an empty array and is handled as a
            // denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                exportItemCSV();
            } else {
                Snackbar.make(mainLayout, R.string.permission_ask_again, Snackbar.LENGTH_LONG)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // OK on the snackbar requests again with the same code, so a later
                                // grant still reaches the matching branch.
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} , requestCode);
                            }
                        }).show();
            }
        } else if (requestCode == Constant.PERMISSION_REQUEST_WRITE_STORAGE_SHOPPINGLIST) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                exportShoppingListCSV();
            } else {
                Snackbar.make(mainLayout, R.string.permission_ask_again, Snackbar.LENGTH_LONG)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} , requestCode);
                            }
                        }).show();
            }
        } else if (requestCode == Constant.PERMISSION_REQUEST_READ_STORAGE) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A granted read permission goes straight into the import screen.
                startImportMasterList();
            } else {
                Snackbar.make(mainLayout, R.string.permission_read_ask_again, Snackbar.LENGTH_LONG)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, Constant.PERMISSION_REQUEST_READ_STORAGE);
                            }
                        }).show();
            }
        }
    }

    private void requestReadPermission() {
        // The rationale snackbar is shown only when Android reports that the user has denied this
        // permission before. Otherwise the system prompt is shown directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Snackbar.make(mainLayout, R.string.permission_read, Snackbar.LENGTH_LONG)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Constant.PERMISSION_REQUEST_READ_STORAGE);
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Constant.PERMISSION_REQUEST_READ_STORAGE);
        }
    }

    /**
     * myRequestCode carries the export type through the permission prompt, so
     * onRequestPermissionsResult can start the right export.
     */
    private void requestWritePermission(final int myRequestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(mainLayout, R.string.permission_write, Snackbar.LENGTH_LONG)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, myRequestCode);
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, myRequestCode);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs the grant; the export or import itself is started from
        // onRequestPermissionsResult.
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // On denial a dialog offers to open the app's system settings, where the permission can be
        // turned on by hand.
        new AppSettingsDialog.Builder(this, getString(R.string.permission_ask_again))
                .setTitle(getString(R.string.permission_title_settings_dialog))
                .setPositiveButton(getString(R.string.permission_setting))
                .setNegativeButton(getString(R.string.permission_cancel), null)
                .setRequestCode(RC_SETTINGS_SCREEN)
                .build()
                .show();
    }

    @Override
    public void onBackPressed() {
        // show the rate dialog when needed, otherwise close the drawer or go back
        DrawerLayout drawerView = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Back first gives AppRater a chance to show its rating dialog. If it does, this press is
        // used up, and the static flag is reset so the next press is handled normally.
        AppRater.showRateDialogIfNeeded(this);
        if(!AppRater.isVisible) {
            // An open drawer is closed before Back is allowed to leave the activity.
            if (drawerView.isDrawerOpen(GravityCompat.START)) {
                drawerView.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        }else{
            AppRater.isVisible=false;
        }


    }
    /**
     * Starts as opaque grey and holds the last colour passed to changeColor.
     */
    int currentColor=0xFF666666;
    /**
     * Holds the layered background from the last call, so the next call can fade from it; null
     * means no colour has been applied yet.
     */
    private Drawable oldBackground = null;
    /**
     * Builds a background from a solid colour layer with the actionbar_bottom drawable over it,
     * and applies it to the framework action bar from getActionBar, not the support toolbar.
     */
    private void changeColor(int newColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ColorDrawable colorDrawable = new ColorDrawable(newColor);
            Drawable[] arrayDrawable = new Drawable[2];
            arrayDrawable[0] = colorDrawable;
            arrayDrawable[1] = getResources().getDrawable(R.drawable.actionbar_bottom);
            LayerDrawable layerDrawable = new LayerDrawable(arrayDrawable);
            // The first call sets the background straight away. Later calls cross-fade from the
            // previous background over 200 ms.
            if (oldBackground == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    getActionBar().setBackgroundDrawable(layerDrawable);
                }
            } else {
                TransitionDrawable td = new TransitionDrawable(new Drawable[] { oldBackground, layerDrawable });
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    getActionBar().setBackgroundDrawable(td);
                }
                td.startTransition(200);
            }
            // Keeps the new layers as the starting image for the next transition.
            oldBackground = layerDrawable;
            // Turning the title off and back on makes the action bar refresh its display after the
            // background change.
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(true);
        }
        // currentColor is updated even on API levels below the check above, where the action bar
        // is left unchanged.
        currentColor = newColor;
    }

}
