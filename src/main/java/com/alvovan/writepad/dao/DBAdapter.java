package com.alvovan.writepad.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvovan.writepad.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the shorthands. The database is created with the three built-in shorthands
 * (date, time, date and time), which are not user-defined.
 */
public class DBAdapter extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "shorthands.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE = "shorthand";
	private static final String KEY_ID = "id";
	private static final String KEY_SHORT_TEXT = "short_text";
	private static final String KEY_FULL_TEXT = "full_text";
	private static final String KEY_USER_DEFINED = "user_defined";
	private static final String[] COLUMNS = { KEY_ID, KEY_SHORT_TEXT, KEY_FULL_TEXT, KEY_USER_DEFINED };

	public DBAdapter(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_SHORT_TEXT + " TEXT NOT NULL, " + KEY_FULL_TEXT + " TEXT NOT NULL, "
				+ KEY_USER_DEFINED + " INTEGER NOT NULL DEFAULT 0)");
		// The built-ins store no full text: ShortHand gives the current date and time instead.
		String[] builtIns = { Constants.SHORTHAND_DATE, Constants.SHORTHAND_TIME, Constants.SHORTHAND_DATETIME };
		for (String shortText : builtIns) {
			db.insert(TABLE, null, toValues(new ShortHand(0, shortText, "", false)));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ShortHand findShortHand(int id) {
		List<ShortHand> shortHands = query(KEY_ID + "=?", new String[] { String.valueOf(id) });
		return shortHands.isEmpty() ? null : shortHands.get(0);
	}

	public List<ShortHand> findShortHand(String shortText) {
		return query(KEY_SHORT_TEXT + "=?", new String[] { shortText });
	}

	/**
	 * Inserts the shorthand and returns its new row id.
	 */
	public int saveDocument(ShortHand shortHand) {
		return (int) getWritableDatabase().insert(TABLE, null, toValues(shortHand));
	}

	public void updateShortHand(ShortHand shortHand) {
		getWritableDatabase().update(TABLE, toValues(shortHand), KEY_ID + "=?",
				new String[] { String.valueOf(shortHand.getId()) });
	}

	public void removeShortHand(int id) {
		getWritableDatabase().delete(TABLE, KEY_ID + "=?", new String[] { String.valueOf(id) });
	}

	/**
	 * true gives every shorthand, built-in and user-defined; false gives the built-ins only.
	 */
	public List<ShortHand> getShortHands(boolean isUserDefined) {
		if (isUserDefined) {
			return query(null, null);
		}
		return query(KEY_USER_DEFINED + "=?", new String[] { "0" });
	}

	private List<ShortHand> query(String selection, String[] selectionArgs) {
		List<ShortHand> shortHands = new ArrayList<ShortHand>();
		Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, selectionArgs, null, null, KEY_ID);
		try {
			while (cursor.moveToNext()) {
				shortHands.add(new ShortHand(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
						cursor.getInt(3) != 0));
			}
		} finally {
			cursor.close();
		}
		return shortHands;
	}

	private static ContentValues toValues(ShortHand shortHand) {
		ContentValues values = new ContentValues();
		values.put(KEY_SHORT_TEXT, shortHand.getShortText());
		// The raw text is stored, not the date a built-in's getFullText works out.
		values.put(KEY_FULL_TEXT, shortHand.isUserDefined() ? shortHand.getFullText() : "");
		values.put(KEY_USER_DEFINED, shortHand.isUserDefined() ? 1 : 0);
		return values;
	}

}
