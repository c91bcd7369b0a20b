package com.ralsavia.reader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.cache.download.IssueCache;
import app.ralsavia.PPApplication;

/**
 * Static helpers for files, urls, links and device features. The helpers shared with
 * {@link PPUtilities} are answered by it.
 */
public final class FileUtils {

    private static final String HOME_FOLDER = "home";

    private FileUtils() {
    }

    // ------------------------------------------------------------------ files and streams

    /** The folder of the downloaded home (web assets, scripts, icons) in the app's files. */
    public static String getHomeFolderPath() {
        Context context = PPApplication.requireAppInstance().getApplicationContext();
        return new File(context.getFilesDir(), HOME_FOLDER).getAbsolutePath();
    }

    /** The header logo of the Cydenex home, kept with the home assets. */
    public static Uri getCydenexHeaderLogoUri() {
        return Uri.fromFile(new File(getHomeFolderPath() + "/assets/cydenex-header-logo.png"));
    }

    public static String readFileAsUtf8(String path) {
        return PPUtilities.readFileAsUtf8(path);
    }

    public static String readFileAsString(String path, String charset) {
        return PPUtilities.readFileAsString(path, charset);
    }

    /** The last segment of a path. */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /** Reads the stream once and returns two independent streams over its bytes. */
    public static InputStream[] duplicateStream(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        byte[] bytes = out.toByteArray();
        return new InputStream[]{new ByteArrayInputStream(bytes), new ByteArrayInputStream(bytes)};
    }

    public static String md5Hash(String text) {
        return PPUtilities.md5Hash(text);
    }

    /** The Content-Length that the server reports for the url; -1 when it reports none. */
    public static int getContentLengthHeader(IssueCache cache, String url) {
        Map headers = cache.getHeaders(url);
        for (Object key : headers.keySet()) {
            if (key != null && "content-length".equalsIgnoreCase(key.toString())) {
                Object values = headers.get(key);
                if (values instanceof List && !((List) values).isEmpty()) {
                    try {
                        return Integer.parseInt(String.valueOf(((List) values).get(0)).trim());
                    } catch (NumberFormatException e) {
                        return -1;
                    }
                }
            }
        }
        return -1;
    }

    // ------------------------------------------------------------------ urls and links

    public static String stripFragment(String url) {
        return PPUtilities.stripFragment(url);
    }

    public static String getQueryParameter2(String url, String name) {
        return PPUtilities.getQueryParameter2(url, name);
    }

    /** The raw (still encoded) value of a query parameter, or null when the url has none. */
    public static String getQueryParameter(String url, String name) {
        if (url == null || name == null) {
            return null;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return null;
        }
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            if (key.equals(name)) {
                return eq >= 0 ? pair.substring(eq + 1) : "";
            }
        }
        return null;
    }

    public static boolean hasGalleryId(String url) {
        return getQueryParameter(url, "galleryId") != null;
    }

    public static boolean hasUrlParameter(String url) {
        return getQueryParameter(url, "url") != null;
    }

    /** A link of the app's own scheme (ralsavia://...). */
    public static boolean isInternalSchemeUrl(String url) {
        return url != null && url.toLowerCase(Locale.US).startsWith("ralsavia://");
    }

    /** A link handled by the web container itself (gap:...). */
    public static boolean isGapUrl(String url) {
        return url != null && url.toLowerCase(Locale.US).startsWith("gap:");
    }

    public static boolean isMailtoUrl(String url) {
        return url != null && url.toLowerCase(Locale.US).startsWith("mailto:");
    }

    /** A note link: "note://" followed by the text of the note. */
    public static boolean isNoteLink(String url) {
        return url != null && url.toLowerCase(Locale.US).startsWith("note://");
    }

    public static boolean isTelUrl(String url) {
        return url != null && url.toLowerCase(Locale.US).startsWith("tel:");
    }

    public static boolean isMarketUrl(String url) {
        if (url == null) {
            return false;
        }
        String u = url.toLowerCase(Locale.US);
        return u.startsWith("market:") || u.contains("play.google.com/store");
    }

    public static boolean isSamsungAppsUrl(String url) {
        return url != null && url.toLowerCase(Locale.US).startsWith("samsungapps:");
    }

    /** A page of a gallery post (gallery2.php). */
    public static boolean isGalleryPostUrl(String url) {
        return url != null && url.contains("/gallery2.php");
    }

    public static boolean isAudioLink(String url) {
        return PPUtilities.isAudioLink(url);
    }

    public static boolean isVideoUrl(String url) {
        return PPUtilities.isVideoUrl(url);
    }

    public static boolean isGalleryUrl(String url) {
        return PPUtilities.isGalleryUrl(url);
    }

    public static boolean isRelativeFileUrl(String url) {
        return PPUtilities.isRelativeFileUrl(url);
    }

    public static boolean isNitfUrl(String url) {
        return PPUtilities.isNitfUrl(url);
    }

    public static boolean isFolioFile(String url) {
        return PPUtilities.isFolioFile(url);
    }

    /** The value of a configuration field, url-encoded so that it fits an http header. */
    public static String encodeJsonField(JSONObject configuration, String field) {
        String value = configuration == null ? "" : configuration.optString(field, "");
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // ------------------------------------------------------------------ dates and versions

    public static int compareVersions(String left, String right) {
        return PPUtilities.compareVersions(left, right);
    }

    public static Date parseDate(String date) {
        return PPUtilities.parseDate(date);
    }

    public static String formatDate(Date date) {
        return PPUtilities.formatDate(date);
    }

    public static String formatDateTime(Date date) {
        return PPUtilities.formatDateTime(date);
    }

    /** True while the period of the given days that starts at the date is still running. */
    public static boolean isDateReached(Date date, int days) {
        return date != null && new Date().before(PPUtilities.addDays(date, days));
    }

    /** Whole days gone by since the date, at most the given number of days. */
    public static long daysSince(Date date, int maxDays) {
        if (date == null) {
            return maxDays;
        }
        long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - date.getTime());
        return Math.max(0, Math.min(days, maxDays));
    }

    // ------------------------------------------------------------------ screen and colours

    public static PPApplication.DisplayType getDisplayType(Context context) {
        return PPUtilities.getDisplayType(context);
    }

    /** The smaller side of the screen, in dp. */
    public static int getMinScreenDp(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return Math.min(configuration.screenWidthDp, configuration.screenHeightDp);
    }

    public static float getDensityScale() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /** The portrait layout, with its bars at the bottom. */
    public static boolean isBottomLayout(Activity activity) {
        return activity.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getColorStringOrDefault(String color, String defaultColor) {
        return PPUtilities.getColorStringOrDefault(color, defaultColor);
    }

    public static int parseColor(String color, int defaultColor) {
        return PPUtilities.getColorOrDefault(color, defaultColor);
    }

    public static void applyBackgroundColor(int color, float alpha, View view) {
        PPUtilities.setBackgroundColorWithAlpha(color, alpha, view);
    }

    public static int getDrawableColor(ColorDrawable drawable) {
        return drawable.getColor();
    }

    public static void clearFocusAndHideKeyboard(Context context, ViewGroup group) {
        PPUtilities.clearFocusAndHideKeyboard(context, group);
    }

    // ------------------------------------------------------------------ platform features

    public static boolean isModernWebView() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isHardwareAccelerated() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isThirdPartyCookiesSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean supportsSystemUiFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean supportsStatusBarColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Web video can be shown full screen inside the app's own layout. */
    public static boolean supportsInlineFullscreen() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /** The old web view played full screen video through HTML5VideoFullScreen. */
    public static boolean usesHtml5VideoFullScreen() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    // ------------------------------------------------------------------ packages and dialogs

    public static PackageInfo getPackageInfo2(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = new PackageInfo();
            info.packageName = context.getPackageName();
            return info;
        }
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            PPApplication.requireAppInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchAppByPackage(String packageName, Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /** Shows a message dialog on the main thread. */
    public static void showDialogOnMainThread(final Context context, final int titleId, final int messageId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle(titleId)
                        .setMessage(messageId)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /** Shows a message dialog whose button closes the activity. */
    public static void showFinishDialog(final Activity activity, final int messageId, final int titleId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(titleId)
                        .setMessage(messageId)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.finish())
                        .show();
            }
        });
    }
}
