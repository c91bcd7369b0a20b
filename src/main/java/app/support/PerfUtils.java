package app.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.logging.Logger;
import okhttp3.HttpUrl;

/**
 * Provides general utility functions.
 */
public abstract class PerfUtils {
    
    /**
     * Null means the manifest has not been read yet; after a successful read it holds the cached
     * flag.
     */
    private static Boolean logcatEnabled = null;
    
    /**
     * Ensures the truth of an expression involving one or more parameters to the calling method.
     *
     * @param expression the expression (expected to be true) checked by this method call.
     * @param errorMessage the error message that is thrown when expression is false.
     */
    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }
    
    /**
     * Checks if logcat output is enabled. It does so by checking a specific metadata tag in the
     * runtime's android manifest file (which the developer has to setup manually to enable logcat).
     * The first time this method is called it will read the manifest file and cache the result.
     *
     * @param context used to access the manifest of the runtime.
     * @return if logcat output is enabled.
     */
    public static boolean isLogcatEnabled(Context context) {
        // The cache is filled only on success, so a failed lookup is retried on every call.
        if (logcatEnabled != null) {
            // No need to read the metadata every time so return from cache if available.
            return logcatEnabled;
        }
        try {
            // Without GET_META_DATA, metaData stays null.
            ApplicationInfo applicationInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            logcatEnabled =
                    applicationInfo.metaData.getBoolean("firebase_performance_logcat_enabled", false);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            Logger.getInstance().logVerbose("No perf logcat meta data found " + e.getMessage());
            return false;
        }
        return logcatEnabled;
    }
    
    /**
     * Converts a long into a int by clamping long values which don't fit into a int, into
     * Integer.MIN_VALUE or Integer.MAX_VALUE.
     */
    public static int clampToInt(long data) {
        if (data > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else {
            if (data < Integer.MIN_VALUE) {
                return Integer.MIN_VALUE;
            } else {
                return (int) data;
            }
        }
    }
    
    /**
     * Returns the URL with credentials, query and fragment removed.
     */
    public static String stripUrlParts(String url) {
        // Unparseable input comes back unchanged, so it may still carry credentials or a query.
        HttpUrl httpUrl = HttpUrl.parse(url);
        return httpUrl != null
                ? httpUrl
                .newBuilder()
                .username("")
                .password("")
                .query(null)
                .fragment(null)
                .toString()
                : url;
    }
    
    /**
     * Truncates the URL to the maximum length provided maintaining the URI format.
     */
    public static String truncateUrl(String str, int truncatedUrlLength) {
        if (str.length() <= truncatedUrlLength) {
            // If the passed string is of acceptable length, return it.
            return str;
        }
        
        // A slash right at the cut point means the prefix already ends on a segment boundary, and
        // that slash is dropped.
        if (str.charAt(truncatedUrlLength) == '/') {
            // If the truncated length is at a slash, chop until that point.
            return str.substring(0, truncatedUrlLength);
        }
        
        HttpUrl url = HttpUrl.parse(str);
        if (url == null) {
            // The passed string is invalid, just return it chopped.
            return str.substring(0, truncatedUrlLength);
        }
        
        // Only URLs whose path has a slash get the segment-boundary cut.
        int lastSegmentIndex = url.encodedPath().lastIndexOf('/');
        if (lastSegmentIndex >= 0) {
            // Chop at the last slash present before truncated length
            int lastSlashIndexBeforeTruncation = str.lastIndexOf('/', truncatedUrlLength - 1);
            if (lastSlashIndexBeforeTruncation >= 0) {
                return str.substring(0, lastSlashIndexBeforeTruncation);
            }
        }
        
        // No slash to cut at, just return the chopped URL.
        return str.substring(0, truncatedUrlLength);
    }
}
