/*
 * Makes an issue's content available at its cache root path and then notifies the callback. If the
 * root path is missing, the file that IssueCache resolves for the URL request is copied there. The
 * issue is then passed to the app storage's archiveIssue before onStart is called. If the root
 * path already exists, onStart is called directly. downloadIssueAsync runs all of this on a new
 * thread, so callbacks arrive off the caller's thread.
 */
package com.ralsavia.reader.util;

import android.content.Context;

import com.ralsavia.reader.model.issue.PPIssue;

import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;
import checks.ViewAssert;
import app.cache.download.CacheCallback;
import app.cache.download.CachedUrlRequest;
import app.cache.download.IssueCache;

import java.io.File;
import java.io.IOException;

public abstract class HomeLoader {

    static void fetchIssue(String stringUrl, CacheCallback callback, PPIssue issue) {
        downloadIssueIfMissing(stringUrl, callback, issue);
    }

    public static String getIssueFilePath(String urlString) {
        // The MD5 hash of the URL becomes the directory name under the app's files directory, so
        // the same URL always maps to the same path.
        String s = PPUtilities.md5Hash(urlString);
        ReaderHost app = PPApplication.requireAppInstance();
        Context context = app.getApplicationContext();
        File contentDir = new File(context.getFilesDir(), s);
        return contentDir.getAbsolutePath();
    }

    private static void downloadIssueIfMissing(String url, CacheCallback callback, PPIssue issue) {
        IssueCache cache = IssueCache.getCurrentInstance();
        String path = cache.getIssueRootPath(issue);
        File file = new File(path);

        if (!file.exists()) {
            CachedUrlRequest request = new CachedUrlRequest(url);
            request.setTimeoutSeconds(0);
            request.setCacheEnabled(true);
            request.setFromCache(true);


            // resolveFile gives the location IssueCache uses for this request; its contents are
            // copied into the issue root below.
            File outputFile = cache.resolveFile(request);
            Context context = PPApplication.requireAppInstance().getApplicationContext();
            FileHelper fileHelper = new FileHelper(context);


            // CLEAN DESTINATION
            fileHelper.deleteRecursively(path);

            try {
                // keeps the IOException handler below compilable
                if (false) {
                    throw new IOException();
                }
                fileHelper.copyRecursively(outputFile, file);
                // Archiving happens before onStart, so the callback sees the issue already
                // recorded in storage.
                PPApplication.requireAppInstance().getStorage().archiveIssue(issue);
                callback.onStart(url);
            } catch (IOException e) {
                e.printStackTrace();
                callback.onError(e);
            }
        } else {
            callback.onStart(url);
        }
    }

    public static void downloadIssueAsync(final String url, final CacheCallback callback, final PPIssue issue) {
        // The callback is checked on the calling thread, before the worker thread starts.
        ViewAssert.checkNotNull(callback);
        Thread executor = new Thread(new Runnable() {
            public void run() {
                try {
                    // keeps the IOException handler below compilable
                    if (false) {
                        throw new IOException();
                    }
                    fetchIssue(url, callback, issue);
                } catch (IOException e) {
                    callback.onError(e);
                    e.printStackTrace();
                }
            }
        });
        executor.start();
    }
}
