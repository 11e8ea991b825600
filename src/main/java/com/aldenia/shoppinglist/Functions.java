/*
 * Static helpers for choosing a spinner entry by its text, picking a directory for app files, and
 * copying a stream. Path selection goes from getFilePath to getRemovableStorage, which looks for a
 * removable or secondary volume. Both can fall back to getStoragePath, which uses primary external
 * storage, or the app's internal files directory when that is not writable. The storage checks
 * read the current mount state on every call, so results can differ between calls.
 */
package com.aldenia.shoppinglist;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class Functions {
    private static final String TAG = "Functions";


    /**
     * Selects the first entry whose toString matches value ignoring case, so "quantity" matches
     * "Quantity"; when nothing matches, the spinner keeps its current selection.
     */
    public static void selectSpinnerItemByValue(Spinner spnr, String value)
    {
        SpinnerAdapter adapter = spnr.getAdapter();

        for (int position = 0; position < adapter.getCount(); position++) {
            if(adapter.getItem(position).toString().equalsIgnoreCase(value)) {
                spnr.setSelection(position);
                return;
            }
        }
    }

    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState().toLowerCase();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState.toLowerCase())) {
            return true;
        }
        return false;
    }

    /**
     * Creates a new Folder in external storage
     */
    public static String getFilePath(Context mContext, String folderName) {

        // Normalizes the name, so "My List" becomes "my_list"; folderName must not be null.
        folderName = folderName.toLowerCase().replace(" ","_");

        String storage_path = getRemovableStorage(mContext);

        // A removable path without write access falls back to primary external or internal
        // storage.
        if(!new File(storage_path).canWrite()){
            Log.i(TAG, "getFilePath: noWrite Permission: "+storage_path);
            storage_path = getStoragePath(mContext);
        }

        String file_path = storage_path + File.separator + folderName;
        File folder = new File(file_path);

        // Returns the folder path when the folder already exists or is created; if mkdirs fails,
        // the bare storage root is returned instead, without the folder name.
        if (!folder.exists()) {
            if (folder.mkdirs()) {
                return folder.exists() ? file_path : null;
            } else {
                Log.i(TAG, "getFilePath: opps! failed to create: " + folder.getAbsolutePath());
                return getStoragePath(mContext);
            }
        } else {
            return file_path;
        }

    }

    /**
     * Copies the input stream to the output stream and closes the output stream
     */
    public static boolean copyFile(InputStream in, OutputStream out) {
        // Copies in 1024-byte chunks until read returns -1. The output stream is closed on both
        // success and failure, while the input stream is left for the caller to close. Any
        // exception, including one thrown by close, yields false.
        try {

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();

            return true;
        }
        catch (Exception e) {
            Log.e(TAG, "copyFile: ", e);
            try {
                out.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }

    }


    /**
     * From KitKat on, takes the app's files directory on every volume and cuts each path at
     * "/Android" to get the volume root, so "/storage/X/Android/data/..." becomes "/storage/X". A
     * root is kept when its directory is removable and writable on Lollipop and later. Otherwise
     * (below Lollipop, or not removable) it is kept when SECONDARY_STORAGE contains it. The first
     * root kept wins.
     */
    private static String getRemovableStorage(Context mContext) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            //kitkat

            final File[] dirs = mContext.getExternalFilesDirs(null);
            String secStore = System.getenv("SECONDARY_STORAGE");

            String temp_path = null;
            for(File dir: dirs){
                // An unavailable volume appears as a null entry, so getPath throws here and that
                // entry is skipped.
                try {
                    temp_path = dir.getPath().split("/Android")[0];
                } catch (Exception ex){
                    ex.printStackTrace();
                    temp_path = null;
                }

                if(temp_path == null)
                    continue;

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Environment.isExternalStorageRemovable(dir) && dir.canWrite())
                {
                    break;
                }
                if((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !Environment.isExternalStorageRemovable(dir)) && secStore != null)
                {
                    if (secStore.contains(temp_path))
                        break;
                }
                // Clearing here means temp_path is non-null after the loop only if some entry
                // reached a break.
                temp_path = null;

            }


            // When no volume qualified, falls back to getStoragePath.
            if(temp_path == null || temp_path.length() <= 0){
                temp_path = getStoragePath(mContext);
                Log.i(TAG, "getRemovableStorage: failed! to get path in Kitkat: "+temp_path);
            }
            return temp_path;
        }else{

            // Before KitKat, takes the first readable directory under /storage/ other than the
            // primary external storage directory; if none is found, the string stays empty and
            // getStoragePath is used.
            String sdcard_path = "";

            File[] files = new File("/storage/").listFiles();

            if (files != null) {
                for (File file : files) {
                    //  might not return out sdcard or some may return both sdcard and usb!
                    if (!file.getAbsolutePath().equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath()) && file.isDirectory() && file.canRead()) {
                        sdcard_path = file.getAbsolutePath();
                        break;
                    }
                }
            }

            if (!sdcard_path.equalsIgnoreCase("")) {
                return sdcard_path;
            }
            else {
                return getStoragePath(mContext);
            }

        }

    }

    /**
     * Uses primary external storage when it is mounted and writable, otherwise the internal files
     * directory, which needs no storage permission.
     */
    private static String getStoragePath(Context mContext) {
        String storagePath;
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            storagePath = mContext.getFilesDir().toString();
        }
        return storagePath;
    }




}
