/*
 * Maintains the shopping list's SQLite database: a master table of item names, a table of items on
 * the current list with a selected flag and quantity, and a table counting how often each item was
 * bought. onCreate builds all three tables and seeds nine names. onUpgrade adds the frequent table
 * and, when coming from version 3, rebuilds the other two and copies their rows back from backup
 * tables. Query methods return cursors already moved to their first row, joining to the master
 * table for names. Write methods get a handle from the helper, run their statements and close it
 * before returning.
 */
package com.aldenia.shoppinglist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

public class MyDBHelper extends SQLiteOpenHelper {
	public static final String DBName = "shopping.db";
	/**
	 * Passed to the superclass once, in the constructor; raising it makes onUpgrade run on
	 * existing installs, with oldVersion set to the version stored in the file.
	 */
	public static int DBVersion = 4;
	private String LOG_TAG = "MyDBHelper";
	/**
	 * Set only by the two insertRecord overloads, which keep their writable handle here rather
	 * than in a local.
	 */
	private SQLiteDatabase db;
	/**
	 * Used only to show the error Toast in insertRecord.
	 */
	private Context myContext;

	public MyDBHelper(Context context) {
		// The file is not opened here; SQLiteOpenHelper opens it, and runs onCreate or onUpgrade
		// if needed, on the first getReadableDatabase or getWritableDatabase call.
		super(context, DBName, null, DBVersion);
		this.myContext = context;
	}

	private final String TAG = "MyDBHelper";

	@Override
	public synchronized void close() {
		super.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "onUpgrade: from " + oldVersion + " to " + newVersion);
		// IF NOT EXISTS lets this run on every upgrade path without failing when the table is
		// already there.
		db.execSQL("CREATE TABLE IF NOT EXISTS tblfrequentitems (`item_id` integer primary key,"
				+ "`quantity` varchar(45),"
				+ "`last_purchase_date` varchar(45),"
				+ "`times_picked` integer default 0)");
		// These copies are made on every upgrade, whatever the old version. CREATE TABLE AS SELECT
		// copies rows and column names but not constraints such as the primary key. The version-3
		// branch restores from them when no _tmp table exists.
		db.execSQL("CREATE TABLE tblitems_4"
				+ " AS SELECT * FROM tblitems");
		db.execSQL("CREATE TABLE tblselecteditems_4"
				+ " AS SELECT * FROM tblselecteditems");
		// Only databases coming from version 3 have their item and list tables dropped and
		// recreated. For other old versions, only the frequent table and the _4 copies above are
		// added.
		if (oldVersion == 3) {
			/*
			 * Recreate the tables and restore the data from the temporary
			 * backup tables if present, otherwise from the copies made above.
			 */
			db.execSQL("DROP TABLE IF EXISTS tblitems");
			db.execSQL("DROP TABLE IF EXISTS tblselecteditems");
			// Same definitions as in onCreate, so upgraded and fresh databases end with the same
			// schema.
			db.execSQL("CREATE TABLE tblitems (`item_id` integer primary key autoincrement,"
					+ "`item_name` varchar(45) NOT NULL)");
			db.execSQL("CREATE TABLE tblselecteditems (`item_id` integer primary key,"
					+ "`item_name` varchar(45) NOT NULL,"
					+ "`selected` boolean default 0," + "`quantity` varchar(45))");
			Cursor mCursor;
			try {
				// The sqlite_master lookup returns one row if a table named tblitems_tmp exists
				// and none otherwise, so count picks the source table.
				mCursor = db.rawQuery(
						"SELECT name FROM sqlite_master WHERE type='table' AND name='tblitems_tmp'",
						null);
				mCursor.moveToFirst();
				int count = mCursor.getCount();
				mCursor.close();
				// group by item_id keeps one row per id, so the primary-key insert does not fail
				// when the source holds repeated ids. For example, two source rows with id 5
				// become one inserted row.
				if (count > 0)
					db.execSQL("INSERT INTO tblitems(item_id, item_name) SELECT item_id, item_name FROM tblitems_tmp group by item_id");
				else
					db.execSQL("INSERT INTO tblitems(item_id, item_name) SELECT item_id, item_name FROM tblitems_4"
							+ " group by item_id");
			} catch (SQLException e) {
				// If the lookup or the _tmp copy throws, the rows are taken from the _4 copy
				// instead.
				e.printStackTrace();
				db.execSQL("INSERT INTO tblitems(item_id, item_name) SELECT item_id, item_name FROM tblitems_4"
						+ " group by item_id");
			}
			try {
				mCursor = db.rawQuery(
						"SELECT name FROM sqlite_master WHERE type='table' AND name='tblselecteditems_tmp'",
						null);
				mCursor.moveToFirst();
				int count = mCursor.getCount();
				mCursor.close();
				// Same choice of source as for tblitems, applied to the list table and its
				// selected and quantity columns.
				if (count > 0)
					db.execSQL("INSERT INTO tblselecteditems(item_id, item_name, quantity, selected) SELECT item_id, item_name, quantity, selected FROM tblselecteditems_tmp group by item_id");
				else
					db.execSQL("INSERT INTO tblselecteditems(item_id, item_name, quantity, selected) SELECT item_id, item_name, quantity, selected FROM tblselecteditems_4"
							+ " group by item_id");
			} catch (SQLException e) {
				e.printStackTrace();
				db.execSQL("INSERT INTO tblselecteditems(item_id, item_name, quantity, selected) SELECT item_id, item_name, quantity, selected FROM tblselecteditems_4"
						+ " group by item_id");
			}
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The superclass default throws, so opening a file whose stored version is above DBVersion
		// fails.
		super.onDowngrade(db, oldVersion, newVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "OnCreate");
		String createSQL = "CREATE TABLE  tblitems (`item_id` integer primary key autoincrement,"
				+ "`item_name` varchar(45) NOT NULL)";
		db.execSQL(createSQL);
		// Autoincrement gives these nine seeded rows item_id 1 to 9 in the listed order.
		createSQL = "INSERT INTO tblitems (item_name) "
				+ "VALUES ('Bread'), ('Butter'), ('Chocolate'), ('Milk'), ('Tea'), ('Noodles'),"
				+ " ('Health Drink'), ('Tooth Paste'), ('Black Pepper')";
		db.execSQL(createSQL);
		// item_id is a plain primary key holding the tblitems id, so an item can appear on the
		// list only once. SQLiteDatabase.insert returns -1 for a repeated id rather than throwing.
		createSQL = "CREATE TABLE tblselecteditems (`item_id` integer primary key,"
				+ "`item_name` varchar(45) NOT NULL,"
				+ "`selected` boolean default 0," + "`quantity` varchar(45))";
		db.execSQL(createSQL);
		// One row per item id. times_picked starts at 0 and is raised by addFrequentItem.
		createSQL = "CREATE TABLE tblfrequentitems (`item_id` integer primary key,"
				+ "`quantity` varchar(45),"
				+ "`last_purchase_date` varchar(45),"
				+ "`times_picked` integer default 0)";
		db.execSQL(createSQL);
	}

	/**
	 * Returns at most 500 items by name, or null if any exception occurs. The caller owns the
	 * cursor and must close it.
	 */
	public Cursor getItemList() {
		try {
			SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
			String selectQuery = "select * from tblitems order by item_name limit 500";
			Cursor myCursor = sqLiteDatabase.rawQuery(selectQuery, null);
			myCursor.moveToFirst();
			return myCursor;
		} catch (Exception e) {
			Log.i("getItemList", e.getMessage());
		}
		return null;
	}
	
	/**
	 * Like getItemList but with no row limit. Only SQLException is caught here.
	 */
	public Cursor getAllItemList() {
		Cursor myCursor = null;
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = this.getReadableDatabase();
			String selectQuery = "select * from tblitems order by item_name";
			myCursor = sqLiteDatabase.rawQuery(selectQuery, null);
			myCursor.moveToFirst();
		} catch (SQLException e) {
			Log.d("getAllItemList", e.getMessage());
			myCursor = null;
		}
		return myCursor;
	}

	public Cursor getSelectedItemList() {
		Cursor myCursor = null;
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = this.getReadableDatabase();
			// The inner join drops list rows whose item no longer exists in tblitems. The name
			// comes from tblitems, so renames through updateItemName show here.
			String selectQuery = "select t1.item_id, t2.item_name, t1.selected, t1.quantity from tblselecteditems as t1 INNER JOIN tblitems as t2 on t1.item_id=t2.item_id order by t2.item_name limit 200";
			myCursor = sqLiteDatabase.rawQuery(selectQuery, null);
			myCursor.moveToFirst();
		} catch (SQLException e) {
			Log.d("getSelectedItemList", e.getMessage());
			myCursor = null;
		}
		return myCursor;
	}

	public Cursor getFrequentItemList() {
		Cursor myCursor = null;
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = this.getReadableDatabase();
			// Most-picked items come first. Ties go to the later last_purchase_date, compared as
			// text because the column is varchar. For example, an item picked 3 times precedes one
			// picked once, whatever their dates.
			String selectQuery = "select t1.item_id, t2.item_name, t1.last_purchase_date, t1.quantity"
					+ " from tblfrequentitems as t1 INNER JOIN tblitems as t2"
					+ " on t1.item_id=t2.item_id order by t1.times_picked desc, last_purchase_date desc limit 200";
			myCursor = sqLiteDatabase.rawQuery(selectQuery, null);
			myCursor.moveToFirst();
		} catch (SQLException e) {
			Log.d("getFrequentItemList", e.getMessage());
			myCursor = null;
		}
		return myCursor;
	}

	public boolean addItem(ContentValues values) {
		SQLiteDatabase sqLiteDatabase = null;
		Cursor mCursor = null;
		try {
			sqLiteDatabase = this.getWritableDatabase();
			// Name matching ignores case and the surrounding spaces of the new name. For example,
			// " Milk " becomes "milk", matches a stored "Milk", and the method returns false
			// without inserting.
			mCursor = sqLiteDatabase.rawQuery("select * from tblitems where lower(item_name)=?",
					new String[] { values.getAsString("item_name").trim().toLowerCase() });
			mCursor.moveToFirst();
			if (mCursor.getCount() > 0) {
				sqLiteDatabase.close();
				mCursor.close();
				return false;
			}
			// Naming item_id as the nullColumnHack lets insert build a valid statement even if
			// values is empty.
			sqLiteDatabase.insert("tblitems", "item_id", values);
			sqLiteDatabase.close();
			mCursor.close();
			return true;
		} catch (SQLException e) {
			Log.d(LOG_TAG, e.getMessage());
			return false;
		} finally {
			if (sqLiteDatabase != null) {
				try {
					sqLiteDatabase.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void addSelectedItem(ContentValues values) {
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = this.getWritableDatabase();
			// A failed insert, such as an item_id already on the list, returns -1 without
			// throwing, so nothing is logged.
			sqLiteDatabase.insert("tblselecteditems", null, values);
			sqLiteDatabase.close();
		} catch (SQLException e) {
			Log.d(LOG_TAG, e.getMessage());
		} finally {
			if (sqLiteDatabase != null) {
				try {
					sqLiteDatabase.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean addFrequentItem(ContentValues values) {
		SQLiteDatabase sqLiteDatabase = null;
		Cursor mCursor = null;
		try {
			sqLiteDatabase = this.getWritableDatabase();
			// values must carry item_id. The same id is written into both statements below as
			// text.
			int itemId = values.getAsInteger("item_id");
			mCursor = sqLiteDatabase
					.rawQuery(
							"select * from tblfrequentitems where item_id="
									+ values.getAsInteger("item_id"), null);
			mCursor.moveToFirst();
			if (mCursor.getCount() > 0) {
				// For an existing row, this sets the new date and quantity and adds 1 to
				// times_picked. A first purchase is inserted instead, leaving times_picked at 0
				// unless values supplies it.
				sqLiteDatabase
						.execSQL("UPDATE tblfrequentitems SET last_purchase_date=?"
								+ ", quantity=?"
								+ ", times_picked=times_picked+1 WHERE item_id="
								+ itemId,
								new Object[] { values.getAsString("last_purchase_date"),
										values.getAsString("quantity") });
				mCursor.close();
				sqLiteDatabase.close();
			} else {
				sqLiteDatabase.insert("tblfrequentitems", null, values);
				mCursor.close();
				sqLiteDatabase.close();
			}
			return true;
		} catch (SQLException e) {
			Log.d("addFrequentItem", e.getMessage());
			if (mCursor != null)
				mCursor.close();
			if (sqLiteDatabase != null)
				sqLiteDatabase.close();
			return false;
		}
	}

	/**
	 * Adds every item from the frequent ranking (top 200, same order as getFrequentItemList) to
	 * the current list as unselected. Items already on the list are skipped. Each nested
	 * isItemSelected and addSelectedItem call gets its own handle from the helper.
	 */
	public boolean createShopping_frequent() {
		Cursor myCursor = null;
		SQLiteDatabase sqLiteDatabase = null;
		String selectQuery = "";
		try {
			sqLiteDatabase = this.getWritableDatabase();
			selectQuery = "select t1.item_id, t2.item_name, t1.last_purchase_date, t1.quantity"
					+ " from tblfrequentitems as t1 INNER JOIN tblitems as t2"
					+ " on t1.item_id=t2.item_id order by t1.times_picked desc, last_purchase_date desc limit 200";
			myCursor = sqLiteDatabase.rawQuery(selectQuery, null);
			myCursor.moveToFirst();
			// The loop is driven by the row count. An empty frequent table means no iterations,
			// and the method still returns true.
			for (int i = 0; i < myCursor.getCount(); i++) {
				ContentValues values = new ContentValues();
				values.put("item_id", myCursor.getString(myCursor.getColumnIndex("item_id")));
				values.put("item_name", myCursor.getString(myCursor.getColumnIndex("item_name")));
				values.put("quantity",
						checkNull(myCursor, "quantity"));
				values.put("selected", false);
				if (!isItemSelected(myCursor.getString(myCursor.getColumnIndex("item_id"))))
					addSelectedItem(values);
				myCursor.moveToNext();
			}
			myCursor.close();
			sqLiteDatabase.close();
			return true;
		} catch (SQLiteException e) {
			Log.d(LOG_TAG, "createShopping_frequent: " + e.getMessage());
			if (myCursor != null) {
				myCursor.close();
				sqLiteDatabase.close();
			}
			return false;
		}
	}

	/**
	 * itemId is placed straight into the statement text, so it must be a numeric id string.
	 * Deleting an id not on the list does nothing.
	 */
	public void removeFromSelected(String itemId) {
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = this.getWritableDatabase();
			sqLiteDatabase
					.execSQL("delete from tblselecteditems where item_id="
							+ itemId);
			sqLiteDatabase.close();
		} catch (SQLException e) {
			Log.d(LOG_TAG, e.getMessage());
		} finally {
			if (sqLiteDatabase != null) {
				try {
					sqLiteDatabase.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same as removeFromSelected but for the frequent table. It resets that item's purchase count,
	 * since a later addFrequentItem inserts it again.
	 */
	public void removeFromFrequentList(String itemId) {
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = this.getWritableDatabase();
			sqLiteDatabase.execSQL("delete from tblfrequentitems where item_id="
					+ itemId);
			sqLiteDatabase.close();
		} catch (SQLException e) {
			Log.d(LOG_TAG, e.getMessage());
		} finally {
			if (sqLiteDatabase != null) {
				try {
					sqLiteDatabase.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * Check, whether the item is already in the selected list or not.
	 */
	public boolean isItemSelected(String itemId) {
		// Returns false both when the id is absent and when the query throws.
		SQLiteDatabase sqLiteDatabase = null;
		Cursor mCursor = null;
		try {
			sqLiteDatabase = getReadableDatabase();
			mCursor = sqLiteDatabase
					.rawQuery(
							"select * from tblselecteditems where item_id="
									+ itemId, null);
			mCursor.moveToFirst();
			if (mCursor.getCount() >= 1) {
				mCursor.close();
				sqLiteDatabase.close();
				return true;
			}
			mCursor.close();
			sqLiteDatabase.close();
		} catch (SQLException e) {
			Log.d("isItemSelected", e.getMessage());
			if (mCursor != null) {
				mCursor.close();
				sqLiteDatabase.close();
			}
			return false;
		}
		return false;
	}

	/**
	 * Empties only the current list. Master items and purchase history stay.
	 */
	public boolean clearSelectedItem() {
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = this.getWritableDatabase();
			sqLiteDatabase.execSQL("delete from tblselecteditems");
			sqLiteDatabase.close();
			return true;
		} catch (SQLException e) {
			Log.d(LOG_TAG, e.getMessage());
		} finally {
			if (sqLiteDatabase != null) {
				try {
					sqLiteDatabase.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Deletes only the master row. Rows for the same id in the list and frequent tables remain but
	 * are hidden by the inner joins in the list queries.
	 */
	public boolean removeItem(String itemId) {
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = this.getWritableDatabase();
			sqLiteDatabase.execSQL("delete from tblitems where item_id="
					+ itemId);
			sqLiteDatabase.close();
			return true;
		} catch (SQLException e) {
			Log.d(LOG_TAG, e.getMessage());
		} finally {
			if (sqLiteDatabase != null) {
				try {
					sqLiteDatabase.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	public boolean removeItems() {
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = this.getWritableDatabase();
			// An empty where clause makes delete remove every row. The autoincrement counter in
			// sqlite_sequence is not reset, so new items continue from the old highest id.
			sqLiteDatabase.delete("tblitems", "", null);
			sqLiteDatabase.delete("tblselecteditems", "", null);
			sqLiteDatabase.delete("tblfrequentitems", "", null);
			sqLiteDatabase.close();
			return true;
		} catch (SQLException e) {
			Log.d(LOG_TAG, e.getMessage());
		} finally {
			if (sqLiteDatabase != null) {
				try {
					sqLiteDatabase.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	public boolean updateItemName(String itemId, String itemName) {
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = this.getWritableDatabase();
			// The new name is bound as a parameter. No duplicate-name check is made here, unlike
			// in addItem.
			sqLiteDatabase.execSQL("Update tblitems set item_name=?"
					+ " where item_id=" + itemId, new Object[] { itemName });
			sqLiteDatabase.close();
			return true;
		} catch (SQLException e) {
			Log.d(LOG_TAG, e.getMessage());
		} finally {
			if (sqLiteDatabase != null) {
				try {
					sqLiteDatabase.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	public boolean updateSelected(String itemId, boolean isSelected) {
		SQLiteDatabase sqLiteDatabase = null;
		try {
			// getReadableDatabase normally returns a writable handle, which update needs. The
			// method returns true whenever no SQLException is thrown, including when no row has
			// that id.
			sqLiteDatabase = this.getReadableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("selected", isSelected);
			sqLiteDatabase.update("tblselecteditems", cv, "item_id=" + itemId,
					null);
			sqLiteDatabase.close();
			return true;
		} catch (SQLException e) {
			Log.d("UpdateSelected", e.getMessage());
		} finally {
			if (sqLiteDatabase != null) {
				try {
					sqLiteDatabase.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	public boolean updateQuantity(String itemId, String quantity) {
		SQLiteDatabase sqLiteDatabase = null;
		try {
			// Same pattern as updateSelected, writing quantity as text.
			sqLiteDatabase = this.getReadableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("quantity", quantity);
			sqLiteDatabase.update("tblselecteditems", cv, "item_id=" + itemId,
					null);
			sqLiteDatabase.close();
			return true;
		} catch (SQLException e) {
			Log.d("UpdateQuantity", e.getMessage());
		} finally {
			if (sqLiteDatabase != null) {
				try {
					sqLiteDatabase.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/*
	 * Check, whether a record already exists or not in the table.
	 */
	public boolean checkDuplicate(String tName, String cName,
			String cValue) {
		// tName and cName are placed into the SQL text unchanged. Only cValue goes through
		// Utils.mySQLEscape and quotes. collate nocase makes "MILK" match a stored "Milk". The
		// cursor is closed here, but the handle is not.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor mCursor = db.rawQuery("SELECT " + cName + " FROM " + tName
				+ " WHERE " + cName + "='" + Utils.mySQLEscape(cValue)
				+ "' collate nocase", null);
		boolean returnValue = false;
		if (mCursor.getCount() > 0)
			returnValue = true;
		mCursor.close();
		return returnValue;
	}

	/*
	 * Function to insert record into the table tName.
	 */
	public int insertRecord(String tName, ContentValues values,
			String nullColHack, String checkColName, String checkColValue) {
		// The duplicate check runs before the insert, and a match returns RESULT_DUPLICATE without
		// writing. insert returns the new row id, or -1 on failure, so a value above 0 is treated
		// as success.
		db = this.getWritableDatabase();
		try {
			/* Check for duplicate records. */
			if (checkDuplicate(tName, checkColName, checkColValue)) {
				db.close();
				return Constant.RESULT_DUPLICATE;
			}
			if (db.insert(tName, nullColHack, values) > 0) {
				db.close();
				return Constant.RESULT_OK;
			} else {
				db.close();
				return Constant.RESULT_FAILED;
			}
		} catch (SQLException e) {
			// Shows the error to the user as a long Toast built from myContext, then reports
			// failure.
			Toast.makeText(myContext, "Error: " + e.getMessage(),
					Toast.LENGTH_LONG).show();
			db.close();
			return Constant.RESULT_FAILED;
		}
	}

	/**
	 * Same insert as the overload above, without the duplicate check.
	 */
	public int insertRecord(String tName, ContentValues values,
			String nullColHack) {
		db = this.getWritableDatabase();
		try {
			if (db.insert(tName, nullColHack, values) > 0) {
				db.close();
				return Constant.RESULT_OK;
			} else {
				db.close();
				return Constant.RESULT_FAILED;
			}
		} catch (SQLException e) {
			Toast.makeText(myContext, "Error: " + e.getMessage(),
					Toast.LENGTH_LONG).show();
			db.close();
			return Constant.RESULT_FAILED;
		}
	}

	/**
	 * Looks up the column by name and returns "" instead of null for SQL NULL, so callers can
	 * store or show the value directly.
	 */
	public String checkNull(Cursor c, String colName) {
		return c.isNull(c.getColumnIndex(colName)) ? "" : c.getString(c
				.getColumnIndex(colName));
	}

}
