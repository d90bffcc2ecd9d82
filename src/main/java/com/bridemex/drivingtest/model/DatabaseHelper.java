package com.bridemex.drivingtest.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper
{
	public static String dbDirectory;
	public static String dbName;

	private String dbPath;
	private SQLiteDatabase database;
	private Cursor cursor;

	/**
	 * Runs the query and moves the cursor to the first row
	 */
	public boolean query(Query q) {
		// Only the first columnCount entries are read; columnCount must not exceed the 20 slots
		// Query allocates.
		String cols[] = new String[q.columnCount];
		for (int i = 0; i < q.columnCount; i++)
			cols[i] = q.columns[i].column;
		// table,col,rows,whereargs,groupby,having,orderby
		closeCursor(q);
		cursor = database.query(q.table, cols, q.where, null, q.groupBy, null,
				q.orderBy);
		// The cursor is kept in a field, so every getter below reads the result of the most recent
		// query or rawQuery.
		if (cursor != null)
			return cursor.moveToFirst();
		return false;
	}

	/**
	 * Updates the rows matching the where clause of the query
	 */
	public boolean update(Query q) {
		ContentValues values = new ContentValues();
		// Type codes are 0 string, 1 int, 2 float and 3 null; any other code puts nothing for that
		// column.
		for (int i = 0; i < q.columnCount; i++)
			switch (q.columns[i].type) {
			case 0:
				values.put(q.columns[i].column, q.columns[i].value);
				break; // STRING
			case 1:
				// A value that is not a valid integer throws NumberFormatException and the update
				// never runs.
				values.put(q.columns[i].column,
						Integer.parseInt(q.columns[i].value));
				break; // INT
			case 2:
				values.put(q.columns[i].column,
						Double.parseDouble(q.columns[i].value));
				break; // FLOAT
			case 3: // NULL
				values.putNull(q.columns[i].column);
				break;
			}
		// No where arguments are passed, so q.where must be a complete SQL clause; a null where
		// updates every row.
		long result = database.update(q.table, values, q.where, null);
		// SQLiteDatabase.update returns the number of rows changed, so zero matched rows still
		// counts as success.
		return result != -1;
	}

	/**
	 * Runs a raw SQL query and moves the cursor to the first row
	 */
	public boolean rawQuery(String q) {
		Cursor c = database.rawQuery(q, null);
		closeCursor(null);
		cursor = c;
		if (cursor != null)
			return cursor.moveToFirst();
		return false;
	}

	/**
	 * Checks whether a file exists
	 */
	public boolean fileExists(String f) {
		File file = new File(f);
		return file.exists();
	}

	/**
	 * Return the number of rows of the query result
	 */
	public int getCount() {
		// Needs a prior successful query or rawQuery; after closeAll or closeCursor the cursor is
		// null and this throws.
		return cursor.getCount();
	}

	/**
	 * Return the double number at a specific column idx
	 */
	public double getDouble(int idx) {
		return cursor.getDouble(idx);
	}

	/**
	 * Returns the int number at a specific column idx
	 */
	public int getInt(int idx) {
		return cursor.getInt(idx);
	}

	/**
	 * Return a String at a specific column idx
	 */
	public String getString(int idx) {
		return cursor.getString(idx);
	}

	/**
	 * Moves the cursor to the next row of the query result
	 */
	public boolean moveToNext() {
		return cursor.moveToNext();
	}

	/**
	 * Constructor from DB
	 * 
	 * @param context
	 * @param version
	 */
	public DatabaseHelper(Context context, int version) {
		super(context, dbName, null, version);
	}

	/**
	 * Open database if not exists copy from assets
	 */
	public boolean open(Context context) {
		boolean result = true;
		dbPath = dbDirectory + dbName;

		// The database file is copied from assets only on the first run; an existing file is never
		// overwritten.
		if (!fileExists(dbPath)) {
			// Opening through the helper first creates the database directory before the copy
			// writes into it.
			getReadableDatabase().close();
			try {
				copyFromAssets(context);
			} catch (IOException e) {
				result = false;
			}
		}

		// Make sure everything is closed before reopening the database
		closeAll();
		// openDatabase runs even when the copy failed, so a false result may still come with an
		// open, possibly empty database.
		database = SQLiteDatabase.openDatabase(dbPath, null,
				SQLiteDatabase.OPEN_READWRITE);

		return result;
	}

	/**
	 * Execute the query command
	 */
	public boolean execute(Query q) {
		// Operation codes are 100 query, 101 update, 102 insert and 103 delete; any other code
		// does nothing and returns true.
		switch (q.operation) {
		case 100: // Do a query
			return query(q);
		case 101: // Update
			return update(q);
		case 102: // Insert
			return insert(q);
		case 103: // Delete
			return delete(q);
		}
		return true;
	}

	/** Closes the cursor and the database */
	public synchronized boolean closeAll() {
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

		if (database != null) {
			database.close();
			database = null;
		}
		return true;
	}

	/**
	 * Close the cursor
	 */
	public boolean closeCursor(Query q) {
		if (cursor != null) {
			cursor.close();
			cursor = null;
			return true;
		}
		return false;
	}

	@Override
	/** not implemented */
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	/** not implemented */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Copies the database from assets
	 */
	public void copyFromAssets(Context context) throws IOException {
		// The asset path comes from QuestionRepository; the output path is dbDirectory + dbName,
		// so dbDirectory must end with a separator.
		String myPath = QuestionRepository.databasePath(dbName);

		InputStream myInput = context.getAssets().open(myPath);
		myPath = dbDirectory + dbName;

		File f = new File(myPath);
		File parent = f.getParentFile();
		if (!parent.exists())
			parent.mkdirs();

		OutputStream myOutput = new FileOutputStream(myPath);

		byte[] buffer = new byte[1024];
		int len;
		// Streams are closed only on success; an exception during the copy leaves both open.
		while ((len = myInput.read(buffer)) > 0)
			myOutput.write(buffer, 0, len);

		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	public boolean deleteDatabase() {
		// Uses dbPath, which open sets; calling this before open passes null to File.
		File file = new File(dbPath);
		return file.delete();
	}

	public boolean delete(Query q) {
		long result = database.delete(q.table, q.where, null);
		// Returns true only when at least one row was deleted, unlike update and insert.
		return result != 0;
	}

	public boolean insert(Query q) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < q.columnCount; i++)
			switch (q.columns[i].type) {
			case 0:
				values.put(q.columns[i].column, q.columns[i].value);
				break; // STRING
			case 1:
				values.put(q.columns[i].column,
						Integer.parseInt(q.columns[i].value));
				break; // INT
			case 2:
				values.put(q.columns[i].column,
						Double.parseDouble(q.columns[i].value));
				break; // FLOAT
			case 3: // NULL
				values.putNull(q.columns[i].column);
				break;
			}
		Log.d("INSERT", q.table);
		long result = database.insert(q.table, null, values);
		// insert returns the new row id, or -1 on failure.
		return result != -1;
	}
}
