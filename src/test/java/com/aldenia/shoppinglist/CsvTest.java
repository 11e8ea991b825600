/*
 * Robolectric tests for CSV export and import, driven from MainActivity's drawer. Export tests
 * poll for the share chooser that the background task starts, then read the written file back from
 * external storage with opencsv. Import tests build ImportActivity from the intent MainActivity
 * starts for a result, answer its file chooser with a temporary CSV, and check the column mapping,
 * the toast and the database. Most tests grant the storage permission up front; one leaves it
 * ungranted to exercise the request and the snackbar's ask-again path.
 */
package com.aldenia.shoppinglist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Spinner;

import com.opencsv.CSVReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CsvTest {

    /**
     * Runs before each test so that no FileProvider root resolved in an earlier test survives into
     * this one.
     */
    @Before
    public void forgetTheLastTestsStorage() {
        // FileProvider keeps its roots statically; each Robolectric test has its own storage folder
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Waits for the export's background task and returns the share it starts. */
    private static Intent shared(MainActivity activity) throws Exception {
        // Gives up after 200 rounds of idling plus a 20 ms sleep, which is roughly four seconds of
        // waiting.
        for (int i = 0; i < 200; i++) {
            Ui.idle();
            // Each call consumes one started intent. Any started activity that is not a chooser is
            // dropped, and polling goes on until the share appears.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The share is wrapped in a chooser, so the send intent the test inspects is the one
            // carried in EXTRA_INTENT.
            if (intent != null && Intent.ACTION_CHOOSER.equals(intent.getAction()))
                return intent.getParcelableExtra(Intent.EXTRA_INTENT);
            Thread.sleep(20);
        }
        throw new AssertionError("no share chooser");
    }

    private static List<String[]> read(String name) throws Exception {
        // Exports are written to the root of external storage under their display name. readAll
        // returns one String array per CSV row, header included.
        try (CSVReader reader = new CSVReader(new FileReader(new File(Environment.getExternalStorageDirectory(), name)))) {
            return reader.readAll();
        }
    }

    @Test
    public void exportsTheItemListAndSharesIt() throws Exception {
        // Granting the permission first lets the export run straight away instead of requesting
        // it, which is the path the permission test covers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Ui.start();
        Ui.tapDrawer(activity, R.id.nav_export_item);

        Intent send = shared(activity);
        // The file is served through the provider's external root, and the space in the file name
        // is percent-encoded as %20.
        assertEquals(Uri.parse("content://com.aldenia.shoppinglist.provider/external/Item%20List.csv"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        List<String[]> rows = read("Item List.csv");
        assertArrayEquals(new String[]{"Item_Name"}, rows.get(0));
        // One header row plus the nine seeded items gives ten rows, with Black Pepper first.
        assertEquals(10, rows.size());
        assertArrayEquals(new String[]{"Black Pepper"}, rows.get(1));
    }

    @Test
    public void exportsTheShoppingListAndSharesIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Ui.start();
        // Only Milk, with quantity 2 L, goes on the shopping list, so the export holds just the
        // header and that one row.
        Ui.onTheList(activity, "4", "Milk", "2 L");
        Ui.tapDrawer(activity, R.id.nav_export_shopping_list);

        Intent send = shared(activity);
        assertEquals("Shopping List.csv", send.getStringExtra(Intent.EXTRA_SUBJECT));
        List<String[]> rows = read("Shopping List.csv");
        assertArrayEquals(new String[]{"Item_Name", "Quantity"}, rows.get(0));
        assertArrayEquals(new String[]{"Milk", "2 L"}, rows.get(1));
        assertEquals(2, rows.size());
    }

    @Test
    public void exportSaysWhenItCannotWriteTheFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Ui.start();
        // Clearing earlier intents means the null check at the end shows that neither failed
        // export started a share.
        shadowOf(activity).clearNextStartedActivities();
        int[] navIds = {R.id.nav_export_item, R.id.nav_export_shopping_list};
        String[] names = {"Item List.csv", "Shopping List.csv"};
        for (int i = 0; i < 2; i++) {
            // A directory already sitting at the export's file name makes the write fail. mkdirs
            // returns true only if it created the directory here.
            assertTrue(new File(Environment.getExternalStorageDirectory(), names[i]).mkdirs());
            Ui.tapDrawer(activity, navIds[i]);
            // The toast count equals i until this export's toast appears, so the loop waits for
            // exactly one new toast per export, for at most 200 rounds.
            for (int wait = 0; wait < 200 && ShadowToast.shownToastCount() == i; wait++) {
                Thread.sleep(20);
                Ui.idle();
            }
            assertEquals("Export failed", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void exportAsksForThePermissionAndOffersToAskAgain() {
        // No permission is granted in this test, so tapping export makes the activity request
        // WRITE_EXTERNAL_STORAGE.
        MainActivity activity = Ui.start();
        Ui.tapDrawer(activity, R.id.nav_export_item);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // A denial shows a snackbar offering to ask again. Its action button issues a fresh
        // request object that keeps the same request code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Ui.idle();
        assertTrue(Ui.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.permission_ask_again)));
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(request.requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /** Opens ImportActivity from the drawer; it asks for a file at once. */
    private static ImportActivity openImport() {
        // With read permission already granted, ImportActivity opens the file chooser as soon as
        // it is set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Ui.start();
        Ui.tapDrawer(main, R.id.nav_import_item_list);
        // MainActivity's start-for-result is only recorded, so the test builds ImportActivity
        // itself from that same intent.
        Intent start = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ImportActivity.class, start).setup().get();
    }

    /** Picks a csv file with these lines in the chooser ImportActivity opened. */
    private static void pick(ImportActivity activity, String... lines) throws Exception {
        // Lines are joined with \n and no trailing newline. Called with no lines, it writes an
        // empty file.
        File csv = File.createTempFile("items", ".csv");
        try (FileWriter writer = new FileWriter(csv)) {
            writer.write(String.join("\n", lines));
        }
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
    }

    @Test
    public void importsTheNewNamesOfAPickedCsv() throws Exception {
        ImportActivity activity = openImport();
        // The header's item_name column is matched automatically. Of the four rows, milk matches a
        // seeded item and baker's yeast repeats Baker's Yeast, both only by case, so only Eggs and
        // Baker's Yeast are imported, giving 2/4. The apostrophe in Baker's Yeast also has to get
        // through the database queries.
        pick(activity, "Price,item_name", "1,Eggs", "2,milk", "3,Baker's Yeast", "4,baker's yeast");
        Spinner column = activity.spinnersCSV.get(0);
        assertEquals("item_name", column.getSelectedItem());

        // This moves the mapping off item_name; btnMap then restores the automatic match.
        column.setSelection(0);
        activity.findViewById(R.id.btnMap).performClick();
        assertEquals("item_name", column.getSelectedItem());
        activity.findViewById(R.id.btnImport).performClick();
        assertEquals("Import Done! 2/4 items imported.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        MyDBHelper db = new MyDBHelper(activity);
        assertTrue(db.checkDuplicate("tblitems", "item_name", "Baker's Yeast"));
        assertTrue(db.checkDuplicate("tblitems", "item_name", "Eggs"));
        db.close();
    }

    @Test
    public void importNeedsTheNameMappedAndEndsWhenThePickerIsLeft() throws Exception {
        ImportActivity activity = openImport();
        // No header matches the item name column, so the first spinner stays on Skip This. Import
        // is refused with a toast, and the activity stays open.
        pick(activity, "Name,Price", "Eggs,1");
        assertEquals("Skip This", activity.spinnersCSV.get(0).getSelectedItem());
        activity.findViewById(R.id.btnImport).performClick();
        assertEquals("Item Name must be mapped with csv.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity = openImport();
        // An empty file cannot be read, so a failure toast is shown.
        pick(activity);
        assertEquals("Failed to read the csv file.", ShadowToast.getTextOfLatestToast());

        activity = openImport();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Cancelling the chooser finishes ImportActivity with result code 3.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(3, shadowOf(activity).getResultCode());
    }
}
