/*
 * Opens an HPUB issue. loadIssueAsync parses the book.json in the issue's cached root folder and
 * stores the result in bookJson, which the pager fragment, the thumbnail grid and the download
 * info then receive, so those factory methods depend on a successful parse having happened first.
 * For a locked issue the pager is limited to preview pages. handleIssue uses a single dialog to
 * ask whether to reload an issue, then either starts its download or saves its assets JSON in
 * shared preferences; when the download finishes, the base activity's loadIssue runs on the main
 * thread.
 */
package com.ralsavia.hpubreader.hpub.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import app.ralsavia.PPApplication;
import app.ralsavia.PageRenderer;
import app.host.ScreenshotCallback;
import app.archive.IssueArchive;
import app.bookjson.BookJsonParser;
import app.cache.download.IssueCache;

import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AppConfiguration;

import errors.FetchException;

import fragments.BaseGridFragment;
import fragments.BaseReaderFragment;

import app.fenronor.view.ReaderStrings;

import app.view.ReaderActions;

import app.content.FileParser;

import issue.IssueProvider;

import reader.ReaderPagerFragment;
import reader.ThumbnailGridFragment;

import app.reader.issue.BaseReaderActivity;
import readerbase.ReaderDownloadInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An activity that takes an issue and prepares it to be shown in an Html like style
 *
 */
public class HpubReaderActivity extends BaseReaderActivity {

    public static final String TAG = "HpubReaderActivity";

    /**
     * The parsed book.json file
     */
    private BookJson bookJson;
    /**
     * Holds the dialog that handleIssue is currently showing. A button press or a cancel clears
     * it, and while it is non-null further calls show nothing.
     */
    private Dialog dialog;
    ReaderActions analytics;


    /**
     * Creates a {@link ReaderPagerFragment}
     */
    @Override
    public BaseReaderFragment createReaderFragment() {
        IssueCache storage = IssueCache.getCurrentInstance();
        // check for preview
        if (issueModel.isLocked()) {
            // A locked issue uses the issue's contents as its list of preview pages. Those numbers
            // are one-based, so for example [1, 3, 5] becomes [0, 2, 4] to match the pager's
            // zero-based positions. The elements must be Integers, and any other element type
            // fails with a ClassCastException inside the loop.
            bookJson.enablePreview(true);
            // convert preview page numbers from starting with value 1 for first
            // page in book.json to 0 for first page
            List<Integer> convertedList = new ArrayList<Integer>();
            for (Integer page : (List<Integer>) issue.getContents()) {
                convertedList.add(page - 1);
            }
            bookJson.setPreviewPages(convertedList);
        }
        return ReaderPagerFragment.newInstance(
                issueModel, pageNumber,
                storage.getIssueRootPath(issue),
                bookJson,
                analytics);
    }

    /**
     * Creates a {@link ThumbnailGridFragment}
     */
    @Override
    public BaseGridFragment createOverlayFragment() {
        IssueCache storage = IssueCache.getCurrentInstance();
        return ThumbnailGridFragment.newInstance(
                issueModel,
                storage.getIssueRootPath(issue),
                bookJson);
    }

    /**
     * Returns the format name for Hpub
     *
     * @return hpub
     */
    @Override
    public String getVariantType() {
        return "hpub";
    }

    /**
     * Returns the download info for the Hpub issue
     */
    @Override
    public IssueProvider getDownloadInfo() {
        return new ReaderDownloadInfo(this, bookJson);
    }

    /**
     * Get Book.json info.
     */
    @Override
    public void loadIssueAsync(final DownloadCallback callback) throws FetchException {
        final IssueCache storage = IssueCache.getCurrentInstance();

        BookJsonParser bookJsonParser = new BookJsonParser();
        try {
            // The path is built by appending book.json directly to the issue root path, so that
            // path must already end with a separator.
            bookJsonParser.parseFile(
                    storage.getIssueRootPath(issue) + "book.json",
                    new FileParser.Listener() {
                        @Override
                        public void onParsed(Object parsedObject) {
                            onMetadataParsed((BookJson) parsedObject);
                        }

                        /**
                         * Called when the book.json file has been parsed.
                         */
                        public void onMetadataParsed(BookJson result) {
                            Log.d(TAG, "onMetadataParsed: " + result.getTitle());
                            try {
                                // If toJSON throws, bookJson is not assigned, a toast is shown and
                                // the callback gets onError. A failure after the assignment still
                                // leaves the new bookJson in place. Because onSuccess is called
                                // inside the same try, an exception thrown by the callback itself
                                // also leads to onError.
                                Log.d(TAG, "THE RAW BOOK.JSON IS: " + result.toJSON().toString());

                                bookJson = result;
                                // The magazine name comes from the issue model rather than from
                                // book.json, while the issue name repeats the parsed title.
                                bookJson.setMagazineName(issueModel.getPublicationName());
                                bookJson.setIssueName(result.getTitle());
                                if (callback != null) {
                                    callback.onSuccess();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(HpubReaderActivity.this, "Not valid book.json found!", Toast.LENGTH_LONG).show();
                                if (callback != null) {
                                    callback.onError();
                                }
                            }
                        }
                    }

            );
        } catch (IOException e) {
            // An I/O failure is logged and reported to the callback as an error.
            e.printStackTrace();
            if (callback != null) {
                callback.onError();
            }
        }
    }


    @Override
    public void handleIssue(final String key, String url, final SharedPreferences sharedPrefs, final PPIssue issue) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = sharedPrefs.edit();
                // Positive removes the stored key and starts the issue download, and negative
                // stores the issue's assets JSON under that key. Any other button only applies the
                // editor and clears the dialog field, so a later call can show a new dialog.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        editor.remove(key);
                        loadIssue(issue);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        editor.putString(key, issue.getAssetsJson());
                        break;
                }
                editor.apply();
                HpubReaderActivity.this.dialog = null;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(ReaderStrings.STRING_DIALOG_TITLE));
        // Prevents dialogs from stacking when handleIssue is called again before the user answers.
        if (dialog == null) {
            dialog = builder
                    .setMessage(getString(ReaderStrings.STRING_DIALOG_MESSAGE))
                    .setPositiveButton(getString(ReaderStrings.STRING_POSITIVE_LABEL), dialogClickListener)
                    .setNegativeButton(getString(ReaderStrings.STRING_NEGATIVE_LABEL), dialogClickListener)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface d) {
                            HpubReaderActivity.this.dialog = null;
                        }
                    })
                    .show();

        }
    }

    private void loadIssue(PPIssue issue) {
        IssueArchive pStorage = PPApplication.requireAppInstance().getStorage();
        final PPIssue finalIssue = issue;

        AppConfiguration appConfiguration = new AppConfiguration() {
            @Override
            public void onIssueDownloaded(PPIssue issue) {
                // onIssueReady is posted through PPApplication.runOnMain so that the reload runs
                // on the main thread, whatever thread reports the finished download.
                PPApplication.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        onIssueReady();
                    }
                });
            }


        };
        // issueRequest is updated even when the issue is null; in that case only the download is
        // skipped.
        issueRequest.withIssue(finalIssue);
        if (finalIssue != null) {
            pStorage.downloadIssue(finalIssue.getPublicationId(), finalIssue.getIssueId(), finalIssue.isAvailable(), appConfiguration, false);
        }

    }

    /**
     * The pager reports each page it shows (zero-based, with the page's thumbnail path); it becomes
     * the reader's current page.
     */
    @Override
    public void onPageShown(int position, String thumbnailPath) {
        onPageChanged(position, thumbnailPath);
    }

    /**
     * A page capture (for sharing) is the screenshot of the reader fragment's view.
     */
    @Override
    public void setListener(final PageRenderer.PageCaptureListener listener) {
        captureScreenshot(new ScreenshotCallback() {
            @Override
            public void onCaptured(Bitmap bitmap) {
                listener.onPageCaptured(bitmap);
            }

            @Override
            public void onFailure() {
                listener.onCaptureFailed();
            }
        });
    }

    private void onIssueReady() {
        // Reloads through the base activity's no-argument loadIssue, not through the private
        // overload above that takes an issue.
        loadIssue();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

}
