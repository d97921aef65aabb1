/*
 * Keeps searched and blocked numbers in two tables of one SQLite file; each row is an
 * autoincrement id plus the number as text. Screens create an instance where needed and call the
 * typed add and get methods, which share the private insert and readAll helpers. readAll orders by
 * id, so lists come back in insertion order. Neither table has a unique constraint.
 * isNewSearchValue is the only duplicate guard, it covers only the search history, and it works
 * only if the caller checks it before addSearchValue.
 */
package selvazo.mobilenumbertracker.apis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import selvazo.mobilenumbertracker.ModelClass.AddBlockedSearchDataToDb;
import selvazo.mobilenumbertracker.ModelClass.AddSearchDataToDb;

/**
 * The app's database: the searched numbers and the blocked numbers.
 */
public class SQLiteDatabaseHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "MobileNumberLocationTrackerDB";
    private static final String TABLE_SEARCH = "search_history";
    private static final String TABLE_BLOCKED = "blocked_numbers";
    private static final String KEY_ID = "id";
    private static final String KEY_MOBILE = "mobile_number";

    public SQLiteDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. Both tables have the same two
        // columns, which lets insert and readAll serve either one.
        db.execSQL("CREATE TABLE " + TABLE_SEARCH + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_MOBILE + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_BLOCKED + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_MOBILE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and recreates them empty, so the stored numbers do
        // not carry over.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLOCKED);
        onCreate(db);
    }

    /**
     * True when the number is not in the search history yet, so the caller may add it.
     */
    public boolean isNewSearchValue(String mobileNumber) {
        // Only the count of matches matters, so selecting the id is enough. The number is bound as
        // an argument and compared as exact text, so "+91 98100 12345" and "9810012345" count as
        // different numbers.
        Cursor cursor = getReadableDatabase().query(TABLE_SEARCH, new String[]{KEY_ID},
                KEY_MOBILE + " = ?", new String[]{mobileNumber}, null, null, null);
        boolean notStored = cursor.getCount() == 0;
        cursor.close();
        return notStored;
    }

    public void addSearchValue(AddSearchDataToDb searchData) {
        insert(TABLE_SEARCH, searchData.getMobilenumber());
    }

    public ArrayList<AddSearchDataToDb> getAllSearchValues() {
        ArrayList<AddSearchDataToDb> list = new ArrayList<>();
        for (String mobile : readAll(TABLE_SEARCH)) {
            list.add(new AddSearchDataToDb(mobile));
        }
        return list;
    }

    public void addBlockedValue(AddBlockedSearchDataToDb blockedData) {
        insert(TABLE_BLOCKED, blockedData.getMobilenumber());
    }

    public ArrayList<AddBlockedSearchDataToDb> getAllBlockedValues() {
        ArrayList<AddBlockedSearchDataToDb> list = new ArrayList<>();
        for (String mobile : readAll(TABLE_BLOCKED)) {
            list.add(new AddBlockedSearchDataToDb(mobile));
        }
        return list;
    }

    public void deleteBlockedValue(String mobileNumber) {
        // Removes every row holding this number. A number that is not stored changes nothing.
        getWritableDatabase().delete(TABLE_BLOCKED, KEY_MOBILE + " = ?", new String[]{mobileNumber});
    }

    private void insert(String table, String mobileNumber) {
        ContentValues values = new ContentValues();
        values.put(KEY_MOBILE, mobileNumber);
        // SQLiteOpenHelper caches the open database, so calling getWritableDatabase for each write
        // reuses one connection.
        getWritableDatabase().insert(table, null, values);
    }

    private ArrayList<String> readAll(String table) {
        ArrayList<String> numbers = new ArrayList<>();
        // Sorted by the autoincrement id, so the oldest row comes first. KEY_MOBILE is the only
        // column selected, which is why it is read at index 0.
        Cursor cursor = getReadableDatabase().query(table, new String[]{KEY_MOBILE},
                null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            numbers.add(cursor.getString(0));
        }
        cursor.close();
        return numbers;
    }
}
