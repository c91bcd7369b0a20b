/*
 * Declares the application-wide services the reader relies on: tracking and event logging,
 * activity lifecycle hooks, configuration, storage, settings, favorites, annotations, the page
 * rect cache, typefaces, bitmaps, notifications and the current issue. It is a pure interface, so
 * every behaviour, including the order of the lifecycle calls, lies with the classes that
 * implement it.
 */
package app.ralsavia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import app.host.DownloadQueue;
import app.host.JsonModel;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.PPNotificationManager;

import viewer.ViewerListener;
import video.VideoEventListener;
import config.ConfigProvider;
import app.archive.IssueArchive;
import annotations.AnnotationManager;
import app.pagecache.PageRectCacheList;
import favorites.FavoritesList;

import java.util.List;

public interface ReaderHost {
    void track(String name);

    void setTitle(String title);

	DownloadQueue getDownloadQueue();

	Context getApplicationContext();

	Resources getResources();

    void setListener(ViewerListener listener);

    void removeListener(ViewerListener listener);

    void reset();

    int getCount();

    void logEvent(PPIssue issue, String action, String label, String sku);

    DisplayMetrics getDisplayMetrics2();

    PackageManager getPackageManager();

    /**
     * Same shape as Context.getSharedPreferences: a preferences name and an integer mode.
     */
    SharedPreferences getSharedPreferences(String key, int iMode);

    void bindActivity(Activity activity);

    Typeface getTypeface(int flags);

    Typeface getTypefaceByName(String name);

    void attachActivity(Activity activity);

    void detachActivity(Activity activity);

    /**
     * onActivityResume, onActivityPause and onActivityDestroy take the activity concerned, so one
     * host can follow several activities.
     */
    void onActivityResume(Activity theActivity);

    void finish2();

    void refresh();

    ConfigProvider getConfig();

    void showDialog(Context context, int code);

    void setCount(int value);

    void onActivityDestroy(Activity theActivity);

    /**
     * Returns the Bitmap directly rather than through a callback, so the caller waits until
     * loading finishes.
     */
    Bitmap loadBitmap(String url);

    int getPageCount();

    IssueArchive getStorage();

    JsonModel getSettings();

    void onActivityPause(Activity theActivity);

    FavoritesList getFavorites();

    AnnotationManager getBookmarks();

	PageRectCacheList getSearch();

	/**
	 * Takes raw Lists, so element types are not checked at compile time.
	 */
	FavoritesList createFavorites(List _sections, List _items);

    void setIssue(PPIssue issue);

	PPIssue getIssueInfo();

	boolean isConnected();

	boolean isReady();

	boolean isLoading();

	void setObserver(VideoEventListener observer);

    PPNotificationManager getNotificationManager();

    String getIssueId();

    /** The application's label, as the launcher shows it. */
    String getAppName();
}
