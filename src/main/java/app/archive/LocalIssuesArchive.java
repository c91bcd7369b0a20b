/*
 * Keeps a SQLite record of the issues stored on the device in the downloadedIssues table, and
 * tells the rest of the app about changes through local broadcasts. Most reads and writes open the
 * writable database into the shared db field, do their work and close it again. The writers do
 * this while holding lock, so one thread's close does not cut off another thread's statement.
 * Table creation, upgrades and the broadcast intents come from ArchiveDatabaseHelper. Listing runs
 * on a new thread, while deletion and bulk updates are handed to IssueLoadTask and ListUpdateTask,
 * each given this archive.
 */
package app.archive;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.host.Callback;

import app.issue.PurchaseType;
import app.loader.IssueLoadTask;
import app.loader.ListUpdateTask;
import app.telemetry.StringUtils;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CompletionListener;
import com.ralsavia.reader.util.AppConfiguration;
import com.ralsavia.reader.util.CurrentPagesDbHelper;

import logging.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Handles the database used to track downloaded issues
 */
public class LocalIssuesArchive extends SQLiteOpenHelper implements IssueArchive {
    /**
     * Application context used for local broadcasts and returned by getContext.
     */
    private final Context context;
    /**
     * Produces the date strings written to readDate and given to each PPArchivedIssue, through
     * currentDate.
     */
    private UtcDateFormat dateFormat = new UtcDateFormat();
    /**
     * Guards the open, use and close sequence on db. Java monitors are reentrant, so methods such
     * as findIssue can hold it while queryDownloadedIssue opens and closes inside.
     */
    private final Object lock = new Object();
    /**
     * Set by openWritable and used by each query until close. It starts null, so close must not
     * run before the first openWritable.
     */
    private SQLiteDatabase db;
    /**
     * Creates and upgrades the table and builds the new-issue and deleted-issue intents. It is
     * given this archive when constructed.
     */
    private ArchiveDatabaseHelper databaseHelper;

    public LocalIssuesArchive(Context context) {
        // Uses the database file dbIssues at schema version 10 with the default cursor factory.
        // Raising the version makes SQLiteOpenHelper call onUpgrade with the old and new numbers.
        super(context, "dbIssues", null, 10);
        this.context = context;
        databaseHelper = new ArchiveDatabaseHelper(this);
    }

    private void notifyIssueRemoved(String issueId, String publicationId) {
        // Drops the saved page number stored for this issue and publication.
        new CurrentPagesDbHelper().removeSavedPageNumber(issueId, publicationId);
    }

    private void deleteIssueAsync(String publicationId, String issueId, AppConfiguration callback) {
        // Starts an IssueLoadTask with this archive and the given listener. In downloadIssue, that
        // listener's onIssue is where the row is deleted.
        new IssueLoadTask(this, publicationId, issueId, callback).execute();
    }

    private void deleteDownloadedIssue(String publicationId, String issueId, Boolean preview) {
        // The preview flag is matched against issuePreview as the text 1 or 0. A null Boolean
        // would throw when unboxed here.
        String[] args = {publicationId, issueId, preview ? "1" : "0"};
        synchronized (lock) {
            openWritable();
            // Removes only the row with this exact preview flag. The full entry and the preview
            // entry of one issue are separate rows.
            db.delete("downloadedIssues", "publicationId=? AND issueId=? AND issuePreview=?", args);
            close();
        }
    }

    private String formatDate(Date date) {
        return dateFormat.format(date);
    }

    /**
     * Queries the archive database to get the issues the user has downloaded
     *
     * @param sortBy sort order of the list
     * @param ids    publication identifiers to filter by, or null for all
     * @return the list of downloaded issues
     */
    private ArrayList queryArchivedIssues(String sortBy, ArrayList ids) {
        ArrayList downloadedIssues = new ArrayList();
        synchronized (lock) {
            openWritable();
            Cursor cursor = buildIssuesCursor(sortBy, ids);
            if (cursor != null) {
                Logger.debug("Issues list count: " + cursor.getCount());

                while (cursor.moveToNext()) {
                    try {
                        // Each row becomes a PPArchivedIssue stamped with the current date string.
                        // A row that fails to convert is logged and skipped, so the list holds
                        // only the rows that converted.
                        PPArchivedIssue issueWrap = new PPArchivedIssue(cursor, currentDate());
                        downloadedIssues.add(issueWrap);
                    } catch (Exception e) {
                        Log.e("Ralsavia", "PPLocalIssuesArchive.getArchiveIssues - IOException, file error: " + e.getMessage());
                    }
                }
                cursor.close();
            }
            // The close happens inside the lock, so no other writer can reopen db between the
            // query and the close.
            close();
        }
        Log.d("Ralsavia", "PPLocalIssuesArchive.getArchivedIssuesList: " + downloadedIssues);
        return downloadedIssues;
    }

    /**
     * Runs the query on a new thread and calls callback.onResult on that thread, not on the
     * caller's. With a null callback, nothing is queried.
     */
    private void fetchIssuesAsync(final ArchiveCallback callback, final String sortBy, final ArrayList ids) {
        final Runnable fetchTask = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    ArrayList downloadedIssues = queryArchivedIssues(sortBy, ids);
                    callback.onResult(downloadedIssues);
                }
            }
        };
        new Thread(fetchTask).start();
    }

    /**
     * Creates the cursor for the previously downloaded issues list
     *
     * @param sortBy column to sort by in descending order
     * @param ids    publication identifiers to filter by, or null for all
     * @return cursor for downloaded issues query
     */
    private Cursor buildIssuesCursor(String sortBy, ArrayList ids) {
        String[] proj = IssueColumns.projection;
        String sel = null;
        String[] selArgs = null;
        // Null or empty ids leave the selection null, so every row is returned. Otherwise one
        // placeholder per id is joined with OR: for example, ids [a, b] give "publicationId=? OR
        // publicationId=?" with arguments a and b.
        if (ids != null && ids.size() > 0) {
            sel = "";
            selArgs = new String[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                sel = sel.concat("publicationId=?");
                selArgs[i] = (String) ids.get(i);
                if (i < ids.size() - 1) {
                    sel = sel.concat(" OR ");
                }
            }
        }
        String order;
        // A non-empty sortBy becomes a descending order, such as "publishedOn DESC ". An empty or
        // null value is passed on unchanged.
        if (!StringUtils.isEmpty(sortBy)) {
            order = sortBy + " DESC ";
        } else {
            order = sortBy;
        }
        // Reads db directly, so the caller must already have opened the database.
        return db.query(
                "downloadedIssues",          // The table to query
                proj,                        // The columns to return
                sel,                         // The columns for the WHERE clause
                selArgs,                     // The values for the WHERE clause
                null,                        // don't group the rows
                null,                        // don't filter by row groups
                order               // The sort order
        );
    }

    private void insertIssue(PPArchivedIssue issue) {
        // Records missing a publication id, issue id, publication name or issue name are not
        // stored, and nothing reports this.
        if (issue.getPublicationId() == null || issue.getIssueId() == null || issue.getPublicationName() == null || issue.getIssueName() == null)
            return;
        // Saving a full issue first deletes any preview row for the same publication and issue.
        if (!issue.isIssuePreview()) {
            deleteDownloadedIssue(issue.getPublicationId(), issue.getIssueId(), true);
        }
        // Inserts only when no row with the same ids and preview flag exists, so repeated saves
        // add no duplicates. The check and the insert each take the lock separately.
        if (!isUnlocked(issue.getPublicationId(), issue.getIssueId(), issue.isIssuePreview())) {
            synchronized (lock) {
                openWritable();
                db.insert(
                        "downloadedIssues",
                        null,
                        issue.toContentValues());
                close();
            }
        }
    }

    /**
     * Like the other writers, this one takes the lock around open and close.
     */
    private void writeReadDate(PPIssue issue) {
        synchronized (lock) {
            openWritable();
            ContentValues values = new ContentValues();
            // Every row of this issue and publication gets the current date, whatever its preview
            // flag.
            values.put("readDate", currentDate());
            String[] issueArgs = {issue.getIssueId(), issue.getPublicationId()};
            db.update("downloadedIssues", values, "issueId=? AND publicationId=?", issueArgs);
            close();
        }
    }

    /**
     * Deletes each issue in the given list and sends a single
     * broadcast once all of them have been processed
     *
     * @param issues the list of issues to delete
     */
    public void broadcastIssues(final ArrayList issues) {
        if (issues != null) {
            final int listSize = issues.size();
            final ArrayList processedIssues = new ArrayList(listSize);
            for (int i = 0; i < listSize; i++) {
                final PPArchivedIssue issueWrap = (PPArchivedIssue) issues.get(i);
                if (issueWrap != null) {
                    AppConfiguration c = new AppConfiguration() {
                        @Override
                        public void onIssue(PPIssue issue) {
                            // Each reported issue has its access type reset to PurchaseType.NULL
                            // before it is collected.
                            issue.setAccessType(PurchaseType.NULL);
                            processedIssues.add(issue);
                            int processedCount = processedIssues.size();
                            // The single broadcast goes out when the count of collected issues
                            // reaches the list size. For example, with three issues, the third
                            // onIssue call sends one intent carrying all three.
                            if (processedCount == listSize) {
                                Intent intent = databaseHelper.createDeletedIntent(processedIssues);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }
                    };
                    // Removal goes through downloadIssue. The last argument is true for any issue
                    // type other than hpub, compared without case.
                    downloadIssue(issueWrap.getPublicationId(), issueWrap.getIssueId(), issueWrap.isIssuePreview(), c, !issueWrap.getIssueType().equalsIgnoreCase("hpub"));
                }
            }
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * @return the current date formatted for the database
     */
    String currentDate() {
        return formatDate(new Date());
    }

    /**
     * Looks up the given issue and returns a PPArchivedIssue object if it is
     * previously stored.<br>
     * The search is performed by using the issue identifier, the publication
     * identifier and the preview flag
     *
     * @param publicationId the publication identifier
     * @param issueId       the issue identifier
     * @param preview       whether the stored issue is a preview
     * @return - a PPArchivedIssue object if the issue is previously stored. <code>null</code> otherwise
     */
    public PPArchivedIssue queryDownloadedIssue(String publicationId, String issueId, Boolean preview) {
        PPArchivedIssue downloadedIssue = null;
        try {
            String[] proj = IssueColumns.projection;
            String[] args = {publicationId, issueId, preview ? "1" : "0"};
            // Takes no lock itself. The callers isUnlocked and findIssue hold it around this call.
            openWritable();
            if (db != null) {
                Logger.debug("DATABASE getDownloaded");

                Cursor ppCursor = db.query(
                        "downloadedIssues",
                        proj,
                        "publicationId=? AND issueId=? AND issuePreview=?",
                        args,
                        null,
                        null,
                        null
                );

                // Only the first matching row is kept, although the loop still walks the rest of
                // the cursor.
                while (ppCursor.moveToNext()) {
                    if (downloadedIssue == null) {
                        downloadedIssue = new PPArchivedIssue(ppCursor, currentDate());
                    }
                }

                ppCursor.close();
            }
        } catch (Exception e) {
            Log.e("Ralsavia", "PPIssueArchive.getArchivedIssue throws exception", e);
        } finally {
            // Runs even when the query threw, but it needs db to be set.
            close();
        }
        return downloadedIssue;
    }

    /**
     * Deletes the row at once on the calling thread. It then broadcasts a deleted intent holding a
     * bare PPIssue built from the two ids.
     */
    public void removeIssueAndNotify(String publicationId, String issueId, Boolean preview) {
        deleteDownloadedIssue(publicationId, issueId, preview);
        PPIssue issue = new PPIssue(publicationId, issueId);
        // The issue's available flag takes the preview value passed in.
        issue.setAvailable(preview);
        ArrayList issues = new ArrayList(1);
        issues.add(issue);
        Intent intent = databaseHelper.createDeletedIntent(issues);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public IssueArchive openWritable() {
        // The first open may create the file or run onCreate or onUpgrade. Returning this lets a
        // call chain onto the archive.
        db = getWritableDatabase();
        Logger.debug("DATABASE Opening " + db);
        return this;
    }

    @Override
    public void addIssue(String publicationId, String issueId, Callback c) {
        // Reports to the callback whether a non-preview row exists and writes nothing. A null
        // callback skips the lookup.
        if (c != null)
            c.accept(isUnlocked(publicationId, issueId, false));
    }

    @Override
    public void downloadIssue(final String publicationId, final String issueId, final Boolean preview, final AppConfiguration callback, boolean cacheEnabled) {
        // Wraps the caller's callback. When the task reports the issue, this deletes the row,
        // clears the saved page, and then notifies the caller.
        AppConfiguration configurationListener = new AppConfiguration() {
            @Override
            public void onIssue(PPIssue issue) {
                deleteDownloadedIssue(publicationId, issueId, preview);
                notifyIssueRemoved(issueId, publicationId);
                if (callback != null)
                    callback.onIssue(issue);
            }
        };
        Log.d("Ralsavia", "PPLocalIssuesArchive.deleteIssue - deleting issue");
        deleteIssueAsync(publicationId, issueId, configurationListener);
    }

    @Override
    public void close() {
        Logger.debug("DATABASE Closing " + db);
        // Closes whatever db refers to at this moment. Another thread's openWritable may have
        // replaced it, which is why the writers hold lock.
        db.close();
    }

    @Override
    public boolean hasIssue(String publicationId, String issueId) {
        synchronized (lock) {
            // True when either a full row or a preview row exists.
            PPArchivedIssue wrapper = findIssue(publicationId, issueId);
            return wrapper != null;
        }
    }

    /**
     * Updates the metadata columns of the stored
     * entries of the given issues
     *
     * @param issues the list of issues to update
     */
    @Override
    public void deleteIssues(ArrayList issues) {
        // Rewrites nine metadata columns of the stored rows matching each listed issue's issue and
        // publication id, whatever their preview flag. Null entries are skipped.
        if (issues != null && !issues.isEmpty()) {
            synchronized (lock) {
                openWritable();
                for (Object sIssue : issues) {
                    PPArchivedIssue wrapper = (PPArchivedIssue) sIssue;
                    if (wrapper == null) {
                        continue;
                    }
                    StringBuilder builder = new StringBuilder();
                    builder.append("UPDATE downloadedIssues SET ")
                            .append("metadataModifiedOn = ?, ")
                            .append("thumbnailsUrl = ?, ")
                            .append("tableOfContentsUrl = ?, ")
                            .append("previewPages = ?, ")
                            .append("productId = ?, ")
                            .append("storeProductId = ?, ")
                            .append("uniqueId = ?, ")
                            .append("assetsJson = ?, ")
                            .append("unlockingTags = ?")
                            .append(" WHERE issueId = ?")
                            .append(" AND publicationId = ?");
                    // values are bound as text so that quotes in them cannot alter the statement
                    Object[] bindArgs = {
                            String.valueOf(wrapper.getMetadataModifiedOn()),
                            String.valueOf(wrapper.getThumbnailsUrl()),
                            String.valueOf(wrapper.getTableOfContentsUrl()),
                            String.valueOf(wrapper.getPreviewPages()),
                            String.valueOf(wrapper.getProductId()),
                            String.valueOf(wrapper.getStoreProductId()),
                            String.valueOf(wrapper.getUniqueId()),
                            String.valueOf(wrapper.getAssetsJson()),
                            String.valueOf(wrapper.getUnlockingTags()),
                            String.valueOf(wrapper.getIssueId()),
                            String.valueOf(wrapper.getPublicationId())
                    };
                    // Runs one statement per issue while the database stays open. The single close
                    // comes after the loop.
                    db.execSQL(builder.toString(), bindArgs);
                }
                close();
            }
        }
    }

    public void saveAndBroadcast(PPArchivedIssue issue) {
        // The new-issue broadcast is sent even when insertIssue wrote nothing because ids were
        // missing or the row already existed.
        insertIssue(issue);
        Intent intent = databaseHelper.createNewIssueIntent(issue);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void removeIssue(PPIssue issue) {
        if (issue != null) {
            // Wraps the PPIssue as an archived record stamped with the current date and stores it
            // through saveAndBroadcast. A null issue is ignored.
            saveAndBroadcast(new PPArchivedIssue(issue, currentDate()));
        }
    }

    @Override
    public void clearIssue(String publicationId, String issueId) {
        // Always targets the full, non-preview row.
        removeIssueAndNotify(publicationId, issueId, false);
    }

    @Override
    public void updateIssues(ArrayList issues, CompletionListener host) {
        // Hands the list and the listener to a ListUpdateTask along with this archive.
        new ListUpdateTask(this, issues, host).execute();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this the first time the database file is created.
        databaseHelper.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this when the stored version is below 10.
        databaseHelper.upgradeFrom(db, oldVersion, newVersion);
    }

    @Override
    public boolean isUnlocked(String publicationId, String issueId, Boolean preview) {
        synchronized (lock) {
            return queryDownloadedIssue(publicationId, issueId, preview) != null;
        }
    }

    @Override
    public void loadIssues(ArchiveCallback c, ArrayList publications) {
        // Filters by the given publication ids, or returns all rows for null, ordered by
        // publishedOn descending.
        fetchIssuesAsync(c, "publishedOn", publications);
    }

    @Override
    public void archiveIssue(PPIssue issue) {
        // Records the current date as readDate. A null issue is ignored.
        if (issue != null)
            writeReadDate(issue);
    }

    @Override
    public PPArchivedIssue findIssue(String publicationId, String issueId) {
        synchronized (lock) {
            // The full row is preferred. The preview row is looked up only when there is no full
            // row.
            PPArchivedIssue wrap = queryDownloadedIssue(publicationId, issueId, false);
            if (wrap == null)
                wrap = queryDownloadedIssue(publicationId, issueId, true);
            return wrap;
        }
    }
}
