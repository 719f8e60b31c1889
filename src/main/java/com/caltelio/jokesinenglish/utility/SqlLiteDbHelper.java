/*
 * Builds a single jokes table from the asset when the database file is first created, then answers
 * per-category queries against it. openDataBase must run before getSelCatQuotes, because the query
 * uses the database it stores.
 */
package com.caltelio.jokesinenglish.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The jokes database. It is created once from assets/jokes.txt, where a line "[Name]" starts a
 * category and each following non-empty line is one joke of it.
 */
public class SqlLiteDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "jokes.db";
    private static final int DATABASE_VERSION = 1;
    private static final String JOKES_ASSET = "jokes.txt";

    private final Context context;
    private SQLiteDatabase database;

    public SqlLiteDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The AUTOINCREMENT id follows insertion order, which is the order of lines in the asset;
        // queries sort by it.
        db.execSQL("CREATE TABLE jokes (_id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT NOT NULL, joke TEXT NOT NULL)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(JOKES_ASSET), StandardCharsets.UTF_8))) {
            // Stays null until the first header, so a joke line before any header would meet the
            // NOT NULL constraint.
            String category = null;
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Trimming lets an indented header count and turns whitespace-only lines into
                // empty ones, which are skipped.
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    // Drops the brackets, so "[Food]" becomes Food.
                    category = line.substring(1, line.length() - 1);
                } else if (!line.isEmpty()) {
                    db.execSQL("INSERT INTO jokes (category, joke) VALUES (?, ?)", new Object[]{category, line});
                }
            }
        } catch (IOException e) {
            // A read failure is rethrown unchecked, so creating the database fails.
            throw new IllegalStateException("Cannot read " + JOKES_ASSET, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDataBase() {
        database = getReadableDatabase();
    }

    /** The jokes of the category in their order in the data. */
    public ArrayList<String> getSelCatQuotes(String category) {
        ArrayList<String> quotes = new ArrayList<>();
        // A category with no rows, such as an unknown name, yields an empty list; the try block
        // closes the cursor.
        try (Cursor cursor = database.rawQuery("SELECT joke FROM jokes WHERE category = ? ORDER BY _id", new String[]{category})) {
            while (cursor.moveToNext()) {
                quotes.add(cursor.getString(0));
            }
        }
        return quotes;
    }
}
