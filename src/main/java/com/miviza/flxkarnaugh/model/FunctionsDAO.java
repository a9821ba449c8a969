/*
 * Stores Function records in one SQLite table and maps rows back into Function objects. A single
 * shared instance sits in a static field. newInstance replaces it, and open() must run before any
 * query, because the database field stays null until then. getFunction creates and opens that
 * instance lazily on first use. Every read goes through cursorToFunction, which depends on the
 * column order in allColumns. The inner helper creates the table; on a version change it drops and
 * recreates it, so stored rows are discarded.
 */
package com.miviza.flxkarnaugh.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.miviza.libs.electronics.Function;

import java.util.ArrayList;
import java.util.List;

public class FunctionsDAO {
    // Database fields
    private SQLiteDatabase database;
    private FunctionsSQLiteHelper dbHelper;
    /**
     * cursorToFunction reads columns by index 0-4 in exactly this order, so reordering this array
     * breaks every read.
     */
    private String[] allColumns = { FunctionsSQLiteHelper.COLUMN_ID,
        FunctionsSQLiteHelper.COLUMN_NAME,
        FunctionsSQLiteHelper.COLUMN_NUMBEROFINPUTS,
        FunctionsSQLiteHelper.COLUMN_DATE,
        FunctionsSQLiteHelper.COLUMN_OUTPUT };

    private static FunctionsDAO instance = null;

    public static FunctionsDAO getInstance() {
        return instance;
    }

    /**
     * Replaces the shared instance, closing the old one; the new one has no database until open()
     * is called.
     */
    public static void newInstance(Context context) {
        if (instance != null) instance.close();
        instance = new FunctionsDAO(context);
    }

    public FunctionsDAO(Context context) {
        dbHelper = new FunctionsSQLiteHelper(context);
    }

    public void open() throws SQLException {
        // Closing first means a repeated open releases the helper's current connection before it
        // fetches a writable one.
        close();
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        // Before open() the database field is null, so close is then a no-op.
        if ((database!=null) && database.isOpen()) dbHelper.close();
    }

    public boolean isOpen() {
        // Precondition: open() has run, since database is null until then.
        return database.isOpen();
    }

    public Function createFunction(String name, int numberOfInputs, String date) {
        ContentValues values = new ContentValues();

        values.put(FunctionsSQLiteHelper.COLUMN_NAME, name);
        values.put(FunctionsSQLiteHelper.COLUMN_NUMBEROFINPUTS, numberOfInputs);
        values.put(FunctionsSQLiteHelper.COLUMN_DATE, date);
        // A new row starts with 2^n zeros. For 3 inputs, fillStringWith(8, "0") formats "%8s" to
        // seven spaces plus "0", and the replace turns that into "00000000".
        values.put(FunctionsSQLiteHelper.COLUMN_OUTPUT, Function.fillStringWith(1<<numberOfInputs, "0"));

        long insertId = database.insert(FunctionsSQLiteHelper.TABLE_FUNCTIONS, null, values);
        // The row is re-read by the id that insert returned, so the returned Function carries that
        // id and the values as stored.
        Cursor cursor = database.query(FunctionsSQLiteHelper.TABLE_FUNCTIONS,
                allColumns, FunctionsSQLiteHelper.COLUMN_ID + " = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        Function newFunction = cursorToFunction(cursor);
        cursor.close();
        return newFunction;
    }

    public void deleteFunction(Function function) {
        long id = function.getId();
        // Deletes by id alone; if no row has that id, nothing is removed.
        database.delete(FunctionsSQLiteHelper.TABLE_FUNCTIONS, FunctionsSQLiteHelper.COLUMN_ID + " = " + id, null);
    }

    public void deleteAllFunction() {
        // A null where clause removes every row in the table.
        database.delete(FunctionsSQLiteHelper.TABLE_FUNCTIONS, null, null);
    }

    public void updateFunction(Function function) {
        ContentValues values = new ContentValues();

        values.put(FunctionsSQLiteHelper.COLUMN_NAME, function.getName());
        values.put(FunctionsSQLiteHelper.COLUMN_NUMBEROFINPUTS, function.getNumberOfInputs());
        values.put(FunctionsSQLiteHelper.COLUMN_DATE, function.getDate());
        values.put(FunctionsSQLiteHelper.COLUMN_OUTPUT, function.getOutput());

        // All four data columns are rewritten, keyed only by the Function's id.
        database.update(FunctionsSQLiteHelper.TABLE_FUNCTIONS, values, FunctionsSQLiteHelper.COLUMN_ID + " = " + function.getId(), null);
    }

    public List<Function> getAllFunctions() {
        List<Function> functions = new ArrayList<Function>();

        Cursor cursor = database.query(FunctionsSQLiteHelper.TABLE_FUNCTIONS,
            allColumns, null, null, null, null, null);

        // On an empty result, isAfterLast is already true, so the loop is skipped and an empty
        // list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Function function = cursorToFunction(cursor);
            functions.add(function);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return functions;
    }

    public Function getFunctionById(long id) {
        Function function = null;

        Cursor cursor = database.query(FunctionsSQLiteHelper.TABLE_FUNCTIONS,
                allColumns, FunctionsSQLiteHelper.COLUMN_ID+ " = " + id, null, null, null, null);

        cursor.moveToFirst();
        // The result stays null when no row has that id.
        if (!cursor.isAfterLast()) {
            function = cursorToFunction(cursor);
        }
        cursor.close();
        return function;
    }



    private Function cursorToFunction(Cursor cursor) {
        Function function = new Function();
        function.setId(cursor.getLong(0));
        function.setName(cursor.getString(1));
        function.setNumberOfInputs(cursor.getInt(2));
        function.setDate(cursor.getString(3));
        function.setOutput(cursor.getString(4));
        return function;
    }

    /**
     * Only the first call creates and opens the shared instance; later calls reuse it as it
     * stands.
     */
    public static Function getFunction(long fId, Context context) {
        if (getInstance()==null) {
            newInstance(context);
            getInstance().open();
        }

        return getInstance().getFunctionById(fId);
    }

    private class FunctionsSQLiteHelper extends SQLiteOpenHelper {

        public static final String TABLE_FUNCTIONS = "functions";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_NUMBEROFINPUTS = "numberofinputs";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_OUTPUT = "output";

        private static final String DATABASE_NAME = "functions.db";
        private static final int DATABASE_VERSION = 1;

        // Database creation sql statement
        private static final String DATABASE_CREATE = "create table "
            + TABLE_FUNCTIONS + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_NAME
            + " text not null, " + COLUMN_NUMBEROFINPUTS
            + " integer not null, " + COLUMN_DATE
            + " text not null, " + COLUMN_OUTPUT
            + " text not null);";

        public FunctionsSQLiteHelper(Context context) {
            // Raising DATABASE_VERSION above the version stored on the device makes the helper
            // call onUpgrade.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(FunctionsSQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Dropping and recreating the table loses all saved functions; no data is migrated.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FUNCTIONS);
            onCreate(db);
        }

    }
}
