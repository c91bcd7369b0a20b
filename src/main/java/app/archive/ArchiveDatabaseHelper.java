/*
 * Creates and migrates the SQLite table that stores downloaded issues. createTable builds the full
 * current schema for a new database. upgradeFrom instead runs a chain of column-adding steps, each
 * gated on the old version, so an older database gains only the columns introduced after its
 * version. Two of the steps also backfill existing rows: cover URLs come from
 * IssueCoverUrlProvider, and read dates are copied from each row's dradaVoDate; both are written
 * back per row, matched by issue and publication id. The class also builds the broadcast Intents
 * that announce a newly downloaded issue or a list of deleted ones.
 */
package app.archive;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.IssueCoverUrlProvider;

import logging.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ArchiveDatabaseHelper {
    /**
     * Used only for currentDate(), whose text becomes the default value of the date columns added
     * during upgrades.
     */
    private LocalIssuesArchive storage;

    ArchiveDatabaseHelper(LocalIssuesArchive localIssuesArchive) {
        this.storage = localIssuesArchive;
    }

    /**
     * Turns every row, read through IssueColumns.projection, into a PPArchivedIssue. A row whose
     * construction throws is logged and left out, so the list can be shorter than the row count.
     * An empty table gives an empty list.
     */
    private ArrayList readAllIssues(SQLiteDatabase database) {
        Cursor cursor = database.query("downloadedIssues", IssueColumns.projection, null, null, null, null, null);
        int count = cursor.getCount();
        ArrayList issues = new ArrayList(count);
        if(count > 0) {
            while(cursor.moveToNext()) {
                try {
                    issues.add(new PPArchivedIssue(cursor, "dontcare"));
                } catch (Exception e) {
                    Log.e("Ralsavia", "PPLocalIssuesArchive.getArchiveIssues - IOException, file error: " + e.getMessage());
                }
            }

            cursor.close();
        }

        return issues;
    }

    /**
     * This step runs last in upgradeFrom, so every earlier column exists when fillReadDates reads
     * all rows. Existing rows then get a readDate equal to their dradaVoDate instead of the empty
     * default.
     */
    private void addReadDateColumn(SQLiteDatabase database, int dbVersionOld) {
        // Does not exists, add new field and set values of the ORM objects
        if (dbVersionOld < 10) {
            database.execSQL("ALTER TABLE downloadedIssues ADD COLUMN readDate TEXT NOT NULL DEFAULT '' ");
            this.fillReadDates(database);
        }
    }

    private void addAspectColumns(SQLiteDatabase database, int dbVersionOld, int dbVersionNew) {
        // Each ALTER sits in its own try block, so a column that already exists makes only that
        // statement fail and the other one is still attempted. The failure is logged, not
        // rethrown.
        if (dbVersionOld < 3) {
            // Does not exists, add new field
            try {
                database.execSQL("ALTER TABLE downloadedIssues ADD COLUMN aspectRatio REAL NOT NULL DEFAULT 0");
            } catch (SQLiteException e) {
                // Ignore exception if column already exists
                Logger.log("Avoided SqliteException at onUpgrade from version" + dbVersionOld + " to " + dbVersionNew + ". adding the aspect ratio");
            }

            try {
                // SQLite needs a non-null default for a NOT NULL column added by ALTER TABLE. Here
                // the current date text is written into the statement itself, so every existing
                // row gets the upgrade moment as its dradaVoDate.
                database.execSQL("ALTER TABLE downloadedIssues ADD COLUMN dradaVoDate TEXT DEFAULT '" + storage.currentDate() + "' NOT NULL ");
            } catch (SQLiteException e) {
                Logger.log("Avoided SqliteException at onUpgrade from version" + dbVersionOld + " to " + dbVersionNew + ". adding the download date");
            }
        }
    }

    private void addIssueTypeColumn(SQLiteDatabase database, int dbVersionOld) {
        // Every row that exists at upgrade time receives 'pdf' as its issueType.
        if (dbVersionOld < 4) {
            // Does not exists, add new field
            database.execSQL("ALTER TABLE downloadedIssues ADD COLUMN issueType TEXT NOT NULL DEFAULT 'pdf'");
        }
    }

    private void addMetadataUrlColumn(SQLiteDatabase database, int dbVersionOld) {
        if (dbVersionOld < 5) {
            // Does not exists, add new field
            database.execSQL("ALTER TABLE downloadedIssues ADD COLUMN metadataUrl TEXT NOT NULL DEFAULT '' ");


        }
    }

    private void addPublishedColumns(SQLiteDatabase database, int dbVersionOld) {
        if (dbVersionOld < 6) {
            // Does not exists, add new fields
            database.execSQL("ALTER TABLE downloadedIssues ADD COLUMN publishedOn TEXT NOT NULL DEFAULT '' ");
            database.execSQL("ALTER TABLE downloadedIssues ADD COLUMN issuePreview INTEGER not null default 0");

        }
    }

    private void addMetadataColumns(SQLiteDatabase database, int dbVersionOld) {
        // Adds eight columns. The three id columns default to -1, metadataModifiedOn defaults to
        // the current date, and the text columns default to empty strings. These statements have
        // no try block, so a failing ALTER propagates out of upgradeFrom.
        if (dbVersionOld < 7) {
            database.execSQL("ALTER TABLE downloadedIssues ADD COLUMN metadataModifiedOn TEXT NOT NULL DEFAULT '" + storage.currentDate() + "' ");
            database.execSQL("ALTER TABLE downloadedIssues ADD COLUMN thumbnailsUrl TEXT NOT NULL DEFAULT '' ");
            database.execSQL("ALTER TABLE downloadedIssues ADD COLUMN tableOfContentsUrl TEXT NOT NULL DEFAULT '' ");
            database.execSQL("ALTER TABLE downloadedIssues ADD COLUMN previewPages TEXT NOT NULL DEFAULT '' ");
            database.execSQL("ALTER TABLE downloadedIssues ADD COLUMN productId INTEGER NOT NULL DEFAULT -1 ");
            database.execSQL("ALTER TABLE downloadedIssues ADD COLUMN storeProductId INTEGER NOT NULL DEFAULT -1 ");
            database.execSQL("ALTER TABLE downloadedIssues ADD COLUMN uniqueId INTEGER NOT NULL DEFAULT -1 ");
            database.execSQL("ALTER TABLE downloadedIssues ADD COLUMN assetsJson TEXT NOT NULL DEFAULT '' ");
        }
    }

    private void addUnlockingTagsColumn(SQLiteDatabase database, int dbVersionOld) {
        if (dbVersionOld < 8) {
            database.execSQL("ALTER TABLE downloadedIssues ADD COLUMN unlockingTags TEXT NOT NULL DEFAULT '' ");
        }
    }

    private void addCoverUrlColumn(SQLiteDatabase database, int dbVersionOld) {
        // After adding the column, reads every row back and fills its coverUrl. The column list is
        // written out and omits readDate, which only the following version-10 step adds, so the
        // query names only columns that exist at this point.
        if (dbVersionOld < 9) {
            // Does not exists, add new field and set values of the ORM objects
            database.execSQL("ALTER TABLE downloadedIssues ADD COLUMN coverUrl TEXT NOT NULL DEFAULT '' ");
            Cursor cursor = database.query("downloadedIssues", new String[]{"publicationName", "issueName", "issueId", "publicationId", "aspectRatio", "dradaVoDate", "issueType", "metadataUrl", "publishedOn", "issuePreview", "metadataModifiedOn", "thumbnailsUrl", "tableOfContentsUrl", "previewPages", "productId", "storeProductId", "uniqueId", "assetsJson","unlockingTags","coverUrl"}, null, null, null, null, null);
            int cursorCount = cursor.getCount();
            ArrayList issues = new ArrayList(cursorCount);
            if(cursorCount > 0) {
                while(cursor.moveToNext()) {

                    try {
                        issues.add(new PPArchivedIssue(cursor, "dontcare"));
                    } catch (Exception e) {
                        Log.e("Ralsavia", "PPLocalIssuesArchive.getArchiveIssues - IOException, file error: " + e.getMessage());
                    }
                }
                cursor.close();
                // fillCoverUrls runs only when at least one row was read successfully.
                if (issues.size() > 0) {
                    fillCoverUrls(database, issues);
                }
            }
        }
    }

    /**
     * Sets one column on every row whose issueId and publicationId match the issue. Both values
     * are bound as arguments rather than pasted into the SQL. If several rows share the same pair,
     * all of them change.
     */
    private void updateIssueField(SQLiteDatabase database, PPArchivedIssue archivedIssue, String fieldName, String fieldValue) {
        ContentValues values = new ContentValues();
        values.put(fieldName, fieldValue);
        String publicationId = archivedIssue.getPublicationId();
        String[] whereArgs = new String[]{archivedIssue.getIssueId(), publicationId};
        database.update("downloadedIssues", values, "issueId=? AND publicationId=?", whereArgs);
    }

    /**
     * For each issue, requests the "small" cover, passing the issue's uniqueId as a string and -1
     * as the second argument, and stores the returned URL in coverUrl.
     */
    private void fillCoverUrls(SQLiteDatabase database, ArrayList issues) {
        IssueCoverUrlProvider provider = IssueCoverUrlProvider.create();

        for (PPArchivedIssue archivedIssue : (ArrayList<PPArchivedIssue>) issues) {
            String publicationId = archivedIssue.getPublicationId();
            String issueId = archivedIssue.getIssueId();
            this.updateIssueField(database, archivedIssue, "coverUrl", provider.getCoverUrl(String.valueOf(archivedIssue.getUniqueId()), -1, publicationId, issueId, "small"));
        }

    }

    private void fillReadDates(SQLiteDatabase database) {
        Iterator iterator = this.readAllIssues(database).iterator();

        while(iterator.hasNext()) {
            PPArchivedIssue archivedIssue = (PPArchivedIssue)iterator.next();
            String dradaVoDate = archivedIssue.getDradaVoDate();
            this.updateIssueField(database,  archivedIssue, "readDate", dradaVoDate);
        }

    }

    /**
     * The list is cast to ArrayList, so a caller must pass an ArrayList or the cast throws
     * ClassCastException. Its elements go into the extra as Parcelables under the deleted-list
     * key.
     */
    Intent createDeletedIntent(List issues) {
        Intent intent = new Intent("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED");
        intent.putParcelableArrayListExtra("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST", (ArrayList) issues);
        return intent;
    }

    /**
     * A receiver reads the issue back from the extra under the key PPArchivedIssue.intent.key.
     */
    Intent createNewIssueIntent(PPArchivedIssue issue) {
        Intent intent = new Intent("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED");
        intent.putExtra("PPArchivedIssue.intent.key", issue);
        return intent;
    }

    /**
     * Creates the table with every column that the upgrade steps add, so a new database needs no
     * upgradeFrom call. Rows get an autoincrement _id, but the other methods address issues by
     * issueId plus publicationId.
     */
    public void createTable(SQLiteDatabase database) {
        database.execSQL("create table downloadedIssues (_id integer primary key autoincrement, publicationId text not null, issueId text not null, publicationName text not null, issueName text not null, aspectRatio text not null default 0, dradaVoDate text not null, issueType text not null, metadataUrl text not null, publishedOn text not null, issuePreview integer not null default 0, metadataModifiedOn text not null, thumbnailsUrl text not null, tableOfContentsUrl text not null, previewPages text not null, productId  integer not null default -1, storeProductId  integer not null default -1, uniqueId  integer not null default -1, assetsJson text not null, unlockingTags text not null, coverUrl text not null, readDate text not null );");
    }

    /**
     * Steps run in ascending version order, and each runs only when the old version is below its
     * threshold. For example, from version 7 only unlockingTags (below 8), coverUrl (below 9) and
     * readDate (below 10) are added; from 10 or above nothing runs. currentDatabaseVersion appears
     * only in log messages.
     */
    void upgradeFrom(SQLiteDatabase database, int previousDatabaseVersion, int currentDatabaseVersion) {
        addAspectColumns(database, previousDatabaseVersion, currentDatabaseVersion);
        addIssueTypeColumn(database, previousDatabaseVersion);
        addMetadataUrlColumn(database, previousDatabaseVersion);
        addPublishedColumns(database, previousDatabaseVersion);
        addMetadataColumns(database, previousDatabaseVersion);
        addUnlockingTagsColumn(database, previousDatabaseVersion);
        addCoverUrlColumn(database, previousDatabaseVersion);
        addReadDateColumn(database, previousDatabaseVersion);
    }
}
