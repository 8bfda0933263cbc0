/*
 * Wraps an SQLite database at schema version 1 whose name, table, column keys and SQL text are all
 * produced at runtime by decode helpers. insertRecord writes a name, number and version, updating
 * every existing row and inserting only when none was changed. updateVersion rewrites just the
 * version value, and readRecord copies the query's first row back into ContentValues. Each public
 * method fetches a database from the helper and keeps it in the database field, which onCreate
 * also sets.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Holds the last database handed out; every public method reassigns it before use, so no call
	 * order is required.
	 */
	SQLiteDatabase database;

	public DatabaseHelper(Context context) {
		// A version above the one stored on the device makes SQLiteOpenHelper call onUpgrade on
		// first open.
		super(context, databaseName(), null, 1);
	}

	private static String databaseName() {
		int seed = DataAdapterHelper.seed();
		return DataAdapterHelper.decode(102, seed * 5 % seed == 0 ? "" : XorStringHelper.decode("", 102));
	}

	/**
	 * The update has no where clause, so it changes every row, and on an empty table nothing is
	 * written.
	 */
	public void updateVersion(int version) {
		database = getWritableDatabase();

		ContentValues values = new ContentValues();

		int seed = XorStringHelper.seed();
		values.put(XorStringHelper.decode(seed * 4 % seed != 0 ? DataAdapterHelper.decode(48, "") : "", 4), version);

		SQLiteDatabase db = Integer.parseInt("0") != 0 ? null : database;
		int tableSeed = XorStringHelper.seed();
		String table = tableSeed * 4 % tableSeed == 0 ? "" : DataAdapterHelper.decode(126, "");

		db.update(Integer.parseInt("0") == 0 ? XorStringHelper.decode(table, 105) : table, values, null, null);
	}

	public void insertRecord(String contactName, String contactNumber, int contactVersion) {
		database = getWritableDatabase();

		ContentValues values = new ContentValues();

		int nameSeed = DataAdapterHelper.seed();
		values.put(DataAdapterHelper.decode(119, nameSeed * 5 % nameSeed != 0 ? DataAdapterHelper.decode(14, "") : ""), contactName);

		int numberSeed = DataAdapterHelper.seed();
		values.put(DataAdapterHelper.decode(51, numberSeed * 2 % numberSeed == 0 ? "" : DataAdapterHelper.decode(120, "")), contactNumber);

		int versionSeed = DataAdapterHelper.seed();
		values.put(DataAdapterHelper.decode(116, versionSeed * 5 % versionSeed != 0 ? DataAdapterHelper.decode(18, "") : ""), contactVersion);

		// Integer.parseInt("0") is zero, so db is always the database just opened.
		SQLiteDatabase db = Integer.parseInt("0") != 0 ? null : database;
		int tableSeed = DataAdapterHelper.seed();

		String table = DataAdapterHelper.decode(44 + 35, tableSeed * 2 % tableSeed != 0 ? XorStringHelper.decode("", 37) : "");
		// the table holds one row: the first record has none to update yet
		if (db.update(table, values, null, null) == 0) {
			db.insert(table, null, values);
		}
	}

	/**
	 * Returns null only when rawQuery yields no cursor; the result's keys are decoded separately
	 * from those insertRecord writes.
	 */
	public ContentValues readRecord() {
		ContentValues values = null;

		if (Integer.parseInt("0") == 0) {
			database = getReadableDatabase();
			values = new ContentValues();
		}

		int querySeed = DataAdapterHelper.seed();
		Cursor cursor = database.rawQuery(DataAdapterHelper.decode(139, querySeed * 4 % querySeed != 0 ? DataAdapterHelper.decode(11, "") : ""), null);

		if (cursor != null) {
			// The getters below read by position, so the query must return name, phone text and
			// integer version as columns 0, 1 and 2.
			cursor.moveToFirst();

			String contactName = Integer.parseInt("0") != 0 ? null : cursor.getString(0);

			String contactPhone = cursor.getString(1);

			int contactVersion = cursor.getInt(2);

			int nameSeed = DataAdapterHelper.seed();
			values.put(DataAdapterHelper.decode(-50, nameSeed * 5 % nameSeed != 0 ? XorStringHelper.decode("", 48) : ""), contactName);

			int phoneSeed = DataAdapterHelper.seed();
			values.put(DataAdapterHelper.decode(175, phoneSeed * 2 % phoneSeed == 0 ? "" : DataAdapterHelper.decode(122, "")), contactPhone);

			int versionSeed = DataAdapterHelper.seed();
			values.put(DataAdapterHelper.decode(6, versionSeed * 4 % versionSeed == 0 ? "" : DataAdapterHelper.decode(36, "")), contactVersion);

			// The values are copied out first, so closing here loses nothing.
			cursor.close();
			return values;
		}
		return null;
	}

	/**
	 * Runs two decoded statements on the fresh database and keeps it in the field for later calls.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		int firstSeed = XorStringHelper.seed();
		database.execSQL(XorStringHelper.decode(firstSeed * 4 % firstSeed == 0 ? "" : DataAdapterHelper.decode(11, ""), 465));

		int secondSeed = XorStringHelper.seed();
		database.execSQL(XorStringHelper.decode(secondSeed * 5 % secondSeed == 0 ? "" : XorStringHelper.decode("", 113), 83));

		this.database = database;
	}

	/**
	 * Ignores both version numbers: runs one decoded statement, then rebuilds through onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		int seed = DataAdapterHelper.seed();
		database.execSQL(DataAdapterHelper.decode(175, seed * 3 % seed != 0 ? DataAdapterHelper.decode(65, "") : ""));

		onCreate(database);
	}
}
