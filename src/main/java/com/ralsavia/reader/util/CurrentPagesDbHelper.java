/*
 * Stores the last page read for each issue in a one-table SQLite database, keyed by the
 * publication and issue ids joined with a slash. Reads and deletes catch exceptions and fall back
 * to a default page or zero rows. savePageNumber updates the existing row and inserts only when no
 * row matched. Each method opens and closes its own database handle.
 */
package com.ralsavia.reader.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.ralsavia.PPApplication;

public class CurrentPagesDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "Pagemill";

    public CurrentPagesDbHelper() {
        super(PPApplication.requireAppInstance().getApplicationContext(), "dbCurrentPages", null, 1);
    }

    private String buildIssueKey(String publicationId, String issueId) {
        // For example, publication "12" and issue "34" give the key "12/34", which is stored in
        // the _issueId primary key column.
        return String.format("%s/%s", publicationId, issueId);
    }

    public int getSavedPageNumber(String publicationId, String issueId) {
        // Defaults to page 1 when no row exists or the query fails.
        return queryPageNumber(publicationId, issueId, 1);
    }

    public int queryPageNumber(String publicationId, String issueId, int defaultPage) {
        int pageNumber = defaultPage;
        String whereClause = "_issueId=?";
        String[] whereArgs = new String[]{buildIssueKey(publicationId, issueId)};
        try {
            SQLiteDatabase db = getReadableDatabase();

            Cursor cursor = db.query("currentPages", new String[]{"_issueId", "pageNumber"},
                    whereClause, whereArgs, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Column index 1 is pageNumber in the projection above; its value is read as a
                // string and then parsed.
                pageNumber = Integer.parseInt(cursor.getString(1));
                cursor.close();
            }

            db.close();
        } catch (Exception e) {
            Log.w(TAG, "PPCurrentPagePersistenceHelper.getSavedPageNumberForIssue - Exception querying for current page", e);
        }
        return pageNumber;
    }

    public int removeSavedPageNumber(String publicationId, String issueId) {
        int rowsDeleted = 0;
        String whereClause = "_issueId=?";

        String[] whereArgs = new String[]{buildIssueKey(publicationId, issueId)};
        try {
            SQLiteDatabase db = getWritableDatabase();
            rowsDeleted = db.delete("currentPages", whereClause, whereArgs);
            db.close();
        } catch (Exception e) {
            Log.w(TAG, "PPCurrentPagePersistenceHelper.removeSavedPageNumberForIssue - Exception deleting row", e);
        }

        return rowsDeleted;
    }

    public void savePageNumber(int aPageNumber, String aPublicationId,
                               String aIssueId) {
        String whereClause = "_issueId =?";
        String[] whereArgs = new String[]{buildIssueKey(aPublicationId, aIssueId)};
        ContentValues values = new ContentValues();
        values.put("_issueId", whereArgs[0]);
        values.put("pageNumber", aPageNumber);

        // Unlike the read and delete methods, this method does not catch database errors, so they
        // reach the caller.
        SQLiteDatabase db = getWritableDatabase();

        // update returns the number of rows changed. Zero means this key has no row yet, so a new
        // row is inserted, which keeps one row per key.
        if (db.update("currentPages", values, whereClause, whereArgs) == 0) {
            db.insert("currentPages", null, values);
        }
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table currentPages (_issueId text primary key, pageNumber integer not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
