/*
 * Lets the user map the columns of a picked CSV file onto the fields of a database table and then
 * insert every row. The caller passes the table name, the field names and optional duplicate and
 * default settings as extras. onCreate makes sure read permission is held, then opens a file
 * picker whose result reaches onActivityResult and readTextFromUri. That method builds one table
 * row per field, each with a spinner over the CSV headers, and caches every data record in
 * csvData. fieldMapping turns the spinner choices into columnMap, which the import button checks
 * and importData uses to build one insert per record, after which the screen finishes with
 * RESULT_FIRST_USER.
 */
package com.aldenia.shoppinglist;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportActivity extends AppCompatActivity {
    String TAG = getClass().getSimpleName();

    AppCompatButton btnMap;
    AppCompatButton btnImport;
    /**
     * Backed by csvHeaders; every spinner in the table shares this one adapter, so all of them
     * list the same choices.
     */
    ArrayAdapter<String> spinnerCSVAdapter;
    ArrayAdapter<String> spinnerFieldsAdapter;


    List<String> csvHeaders = new ArrayList<>();
    String[] fields = new String[]{};
    TableLayout tableLayout;
    ArrayList<AppCompatSpinner> spinnersField = new ArrayList<>();
    /**
     * Index j in textViewsField and index j in spinnersCSV belong to the same field row; btnMap
     * and fieldMapping rely on this when pairing them.
     */
    ArrayList<TextView> textViewsField = new ArrayList<>();
    ArrayList<AppCompatSpinner> spinnersCSV = new ArrayList<>();
    /**
     * Each record maps a zero-based CSV column index to its cell text; a short record simply lacks
     * the missing keys.
     */
    ArrayList<Map<Integer, String>> csvData = new ArrayList<>(); // Holds all records

    /**
     * Maps a field name to a CSV column index, or to -1 when the field is set to Skip This.
     */
    Map<String, Integer> columnMap = new HashMap<>();
    String table_name;
    /**
     * An empty string means the setting is unused: duplicate_field turns on the duplicate-aware
     * insert, and default_field receives default_field_value in every inserted record.
     */
    String duplicate_field,default_field,default_field_value;
    MyDBHelper db;

    ConstraintLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import);

        mainLayout = (ConstraintLayout) findViewById(R.id.main_layout);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        tableLayout = (TableLayout) findViewById(R.id.tableLayout);
        btnMap = (AppCompatButton) findViewById(R.id.btnMap);
        btnImport = (AppCompatButton) findViewById(R.id.btnImport);

        spinnerCSVAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, csvHeaders);

        spinnerCSVAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            table_name = extras.getString("table_name");
            // Bundle.getString with a default returns "" when the key is absent, so the later
            // equalsIgnoreCase("") checks never see null.
            duplicate_field = extras.getString("duplicate_field", "");

            default_field = extras.getString("default_field", "");
            default_field_value = extras.getString("default_field_value", "");

            fields = extras.getStringArray("fields");
            spinnerFieldsAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, fields);
            spinnerFieldsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }


        btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For each field row, picks the CSV header that equals the field name ignoring
                // case; rows with no matching header keep their current choice, and fieldMapping
                // then refreshes columnMap from the spinners.
                for (int j = 0; j < textViewsField.size(); j++) {
                    AppCompatSpinner s1 = spinnersCSV.get(j);

                    String value = "";
                    TextView t1 = textViewsField.get(j);
                    value = t1.getText().toString();
                    Functions.selectSpinnerItemByValue(s1, value);

                }
                fieldMapping();
            }
        });

        btnImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the spinners again first, so the count reflects what is on screen and not
                // a stale mapping.
                fieldMapping();
                int fieldCount = 0;
                // Counts fields mapped to a real column; Skip This becomes -1 and is not counted.
                for (Map.Entry<String, Integer> entry : columnMap.entrySet()) {
                    //TODO: here some fields are requied while importing as per table_name
                    if (entry.getValue() >= 0 )
                        fieldCount++;
                }


                // The required count depends on the table: at least 1 mapped field for the items
                // table, at least 2 for the selected-items table, and every field for any other
                // table. For example, a 4-field table with 3 fields mapped shows the toast and
                // imports nothing.
                if (table_name.equalsIgnoreCase(Constant.TABLE_ITEMS)) {
                    if(fieldCount < 1)
                        Toast.makeText(getApplicationContext(), "Item Name must be mapped with csv.", Toast.LENGTH_LONG).show();
                    else
                        importData();
                } else if (table_name.equalsIgnoreCase(Constant.TABLE_SELECTED_ITEMS)) {
                    if(fieldCount < 2)
                        Toast.makeText(getApplicationContext(), "Item Name and Quantity must be mapped with csv.", Toast.LENGTH_LONG).show();
                    else
                        importData();
                }else{
                    if(fieldCount < fields.length)
                        Toast.makeText(getApplicationContext(), "All fields must be mapped with csv.", Toast.LENGTH_LONG).show();
                    else
                        importData();
                }
            }
        });

        // The picker opens only when read permission is held; otherwise the request flow ends in
        // onRequestPermissionsResult, which opens it once permission is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            launchFilePicker();
        } else {
            requestReadPermission();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData) {
        // Any result other than OK, such as backing out of the picker, ends the screen with
        // RESULT_CANCELLED.
        if(resultCode == Activity.RESULT_OK){
            if (requestCode == Constant.REQUEST_CODE_PICK_CSV) {
                // The document selected by the user won't be returned in the intent.
                // Instead, a URI to that document will be contained in the return intent
                // provided to this method as a parameter.
                Uri uri = null;
                if (resultData != null) {
                    uri = resultData.getData();

                    try {
                        // Read or parse failures are reported with a toast and leave the screen
                        // open. These include an unreadable URI, or an empty file whose header
                        // read returns null and then throws on its length.
                        readTextFromUri(uri);
                    } catch (Exception e) {
                        Log.e(TAG, "onActivityResult: ", e);
                        Toast.makeText(getApplicationContext(), "Failed to read the csv file.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        else {

            setResult(Constant.RESULT_CANCELLED);
            ImportActivity.this.finish();
            return;
        }

    }

    private void readTextFromUri(Uri uri) throws IOException {
        InputStream inputStream =
                getContentResolver().openInputStream(uri);

        BufferedReader reader = new BufferedReader(

                new InputStreamReader(inputStream));

        CSVReader csvFile = new CSVReader(reader);

        try {
            String [] nextLine;

            // The first record is treated as the header row.
            nextLine = csvFile.readNext(); //For Header Record

            for (int i = 0; i < nextLine.length; i++) {
                csvHeaders.add(nextLine[i]);
            }

            // Inserting Skip This at index 0 shifts every header by one, so spinner position p
            // stands for CSV column p-1. With headers name,qty, choosing qty (position 2) maps to
            // column 1, and Skip This (position 0) maps to -1.
            csvHeaders.add(0,"Skip This");

            spinnerCSVAdapter.notifyDataSetChanged();

            spinnersField.clear();
            spinnersCSV.clear();
            for (int i = 0; i < fields.length; i++) {
                TableRow tr = new TableRow(ImportActivity.this);
                tr.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                // Rows alternate between two background colors by field index.
                if (i % 2 == 0)
                    tr.setBackgroundColor(getResources().getColor(R.color.white));
                else {
                    tr.setBackgroundColor(getResources().getColor(R.color.backgroundDeep));
                }

                // Width 0 with weight 1 splits the row equally between the label and the spinner;
                // both views share this one params object.
                TableRow.LayoutParams lp = new TableRow.LayoutParams(0, TableLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                lp.setMargins(0,20,0,20);

                AppCompatTextView t1 = new AppCompatTextView(ImportActivity.this);
                t1.setLayoutParams(lp);
                t1.setText(fields[i]);
                t1.setPadding(10, 0, 0, 0);
                t1.setTextColor(getResources().getColor(R.color.colorBlack));
                t1.setEnabled(true);

                textViewsField.add(t1);
                tr.addView(t1);

                AppCompatSpinner s1 = new AppCompatSpinner(ImportActivity.this);
                s1.setAdapter(spinnerCSVAdapter);
                s1.setLayoutParams(lp);
                // Preselects a header that matches the field name, so columns named like the
                // fields are mapped without user action.
                Functions.selectSpinnerItemByValue(s1, fields[i]);

                spinnersCSV.add(s1);
                tr.addView(s1);

                tableLayout.addView(tr);
            }

            // Captures the preselected mapping so that columnMap is filled before any button is
            // pressed.
            fieldMapping();
            csvData.clear();

            String line = "";
            Map<Integer, String> mapImport;

            for (int i = 0; i < nextLine.length; i++) {
                line += "Column:" + i + " Value:" + nextLine[i] + " ";
            }
            line += "\n";

            // readNext returns null at the end of input; each remaining record is stored for
            // importData, which looks cells up by the indices in columnMap.
            while ((nextLine = csvFile.readNext()) != null) {
                mapImport = new HashMap<>();
                for (int i = 0; i < nextLine.length; i++) {
                    mapImport.put(i, nextLine[i]);

                    line += "Column:" + i + " Value:" + nextLine[i] + " ";
                }
                line += "\n";
                csvData.add(mapImport);
            }
        } finally {
            // Closing the CSVReader also closes the reader and stream beneath it, and this happens
            // even when parsing throws.
            csvFile.close();
        }
    }

    private void fieldMapping() {
        for (int i = 0; i < textViewsField.size(); i++) {
            TextView t1 = textViewsField.get(i);
            AppCompatSpinner s1 = spinnersCSV.get(i);
            // Subtracting one undoes the Skip This offset; because keys are field labels, a name
            // that appears twice in fields keeps only its last mapping.
            columnMap.put(t1.getText().toString(), s1.getSelectedItemPosition() -1); //-1 for "Skip This"
        }

    }

    private void importData() {

        // Opens a fresh helper for each import and closes it after the loop.
        db = new MyDBHelper(getApplicationContext());

        int success_import_count = 0;

        for (int i = 0; i < csvData.size(); i++) {
            Map<Integer, String> rowData = new HashMap<>();
            rowData.putAll(csvData.get(i));

            String fieldsName = "";
            String fieldsValues = "";

            ContentValues values = new ContentValues();

            for (Map.Entry<String, Integer> entry : columnMap.entrySet()) {
                // Only mapped fields are written; when a mapped column is missing from a short
                // record, null is stored for that field.
                if (entry.getValue() >= 0) {
                    fieldsName += entry.getKey() + ",";
                    fieldsValues += "'" + rowData.get(entry.getValue()) + "',";

                    values.put(entry.getKey(), rowData.get(entry.getValue()));
                }
            }

            // The default is put after the mapped values, so it replaces a mapped value for the
            // same key.
            if(!default_field.equalsIgnoreCase("")){
                values.put(default_field, default_field_value);
            }

            int i_res = 0;
            // With a duplicate field set, the field name and that record's value in the column
            // mapped to it are also passed to insertRecord.
            if(duplicate_field.equalsIgnoreCase("")){
                i_res = db.insertRecord(table_name, values, "");
            }else {
                i_res = db.insertRecord(table_name, values, "", duplicate_field, rowData.get(columnMap.get(duplicate_field)));
            }

            // Only RESULT_OK counts as imported. RESULT_FAILED stops the loop and leaves later
            // records unprocessed, while any other result leaves the record uncounted and the loop
            // continues.
            if(i_res == Constant.RESULT_OK)
                success_import_count++; //Success
            else if(i_res == Constant.RESULT_FAILED) {
                //failed
                Toast.makeText(getApplicationContext(), "Failed to Import.", Toast.LENGTH_LONG).show();
                break;
            }
        }

        db.close();

        // Shows successes over total records, for example 7/10 when three were not inserted; it
        // also appears after a failure has stopped the loop.
        Toast.makeText(getApplicationContext(), "Import Done! " + success_import_count + "/" + csvData.size() + " items imported.", Toast.LENGTH_LONG).show();

        // RESULT_FIRST_USER tells the caller that an import ran, as distinct from the
        // RESULT_CANCELLED set when no file was picked.
        setResult(RESULT_FIRST_USER);
        ImportActivity.this.finish();

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only a single granted result opens the picker; a denial shows a snackbar whose OK action
        // requests the permission again.
        if (requestCode == Constant.PERMISSION_REQUEST_READ_STORAGE) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted.
                launchFilePicker();

            } else {
                Snackbar.make(mainLayout, R.string.permission_read_ask_again,
                        Snackbar.LENGTH_LONG)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(ImportActivity.this,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Constant.PERMISSION_REQUEST_READ_STORAGE);
                            }
                        })
                        .show();
            }
        }
    }

    private void requestReadPermission() {
        // When the system says a rationale is due, the explanation is shown first and the request
        // is made only after OK is tapped; otherwise the request is made straight away.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Snackbar.make(mainLayout, R.string.permission_read,
                    Snackbar.LENGTH_LONG)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(ImportActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Constant.PERMISSION_REQUEST_READ_STORAGE);
                        }
                    })
                    .show();


        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Constant.PERMISSION_REQUEST_READ_STORAGE);
        }

    }

    private void launchFilePicker() {
        // ACTION_GET_CONTENT lets the user pick a file through a chooser.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        // Accept any type, narrowed to csv MIME types where supported.
        intent.setType("*/*");
        String[] mimeTypes = {"text/comma-separated-values", "text/csv"};
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        // Only show results that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // The picked file comes back to onActivityResult under REQUEST_CODE_PICK_CSV.
        startActivityForResult(Intent.createChooser(intent, "Select csv file"), Constant.REQUEST_CODE_PICK_CSV);
    }


}
