package com.ralsavia.reader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.reader.model.IssueModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.catalog.Product;
import app.ralsavia.PPApplication;
import logging.Logger;

/**
 * Static helpers shared by the screens: colours, sizes, dates of issues and purchases, files and
 * streams, urls and hashes.
 */
public final class PPUtilities {

    /** The format of dates in the catalogue and in transactions. */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private PPUtilities() {
    }

    // ------------------------------------------------------------------ colours and sizes

    /**
     * Opens the system chooser to share a text, with the title as subject. The chooser is started
     * for a result, so the caller hears of it through onActivityResult with the given request code.
     */
    public static void shareText(Activity activity, String title, String text, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        if (title != null) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivityForResult(Intent.createChooser(sendIntent, title), requestCode);
    }

    /** The colour of a "#RRGGBB" / "#AARRGGBB" (or named) string, else the default. */
    public static int getColorOrDefault(String color, int defaultColor) {
        if (color == null || color.trim().length() == 0) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** The string itself when it is a valid colour, else the default string. */
    public static String getColorStringOrDefault(String color, String defaultColor) {
        if (color == null) {
            return defaultColor;
        }
        try {
            Color.parseColor(color.trim());
            return color.trim();
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** Sets the colour as the view's background with the alpha given from 0 to 1. */
    public static void setBackgroundColorWithAlpha(int color, float alpha, View view) {
        if (view == null) {
            return;
        }
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        view.setBackgroundColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** Tablet for large and extra-large screens, phone otherwise. */
    public static PPApplication.DisplayType getDisplayType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE
                ? PPApplication.DisplayType.DISPLAY_TABLET
                : PPApplication.DisplayType.DISPLAY_PHONE;
    }

    /** Takes the focus away from the views of the group and hides the soft keyboard. */
    public static void clearFocusAndHideKeyboard(Context context, ViewGroup group) {
        if (context == null || group == null) {
            return;
        }
        View focused = group.findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(group.getWindowToken(), 0);
        }
    }

    // ------------------------------------------------------------------ dates

    /** Parses "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd"); null when the text is neither. */
    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
            } catch (ParseException e2) {
                return null;
            }
        }
    }

    /** "yyyy-MM-dd HH:mm:ss"; null for a null date. */
    public static String formatDateTime(Date date) {
        return date == null ? null : new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(date);
    }

    /** The date in the short form of the default locale; null for a null date. */
    public static String formatDate(Date date) {
        return date == null ? null
                : java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(date);
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** True when the date is on or before the reference (a transaction made by now). */
    public static boolean isOnOrBefore(Date reference, Date date) {
        return reference != null && date != null && !date.after(reference);
    }

    /** True when the given number of days from the date have passed: the period is over. */
    public static boolean isDateReached(Date date, int days) {
        if (date == null) {
            return true;
        }
        return !new Date().before(addDays(date, days));
    }

    /** Same as {@link #isDateReached(Date, int)}: true when the period starting at the date is over. */
    public static boolean isDateExpired(Date date, int days) {
        return isDateReached(date, days);
    }

    /** The date of the transaction; the epoch when it has none, so it sorts as the oldest. */
    public static Date getTransactionDate(PurchasedTransaction transaction) {
        Date date = transaction == null ? null : transaction.getDate();
        return date == null ? new Date(0) : date;
    }

    /** True when the purchased product covers the issue: its publication and its publishing date. */
    public static boolean isAvailableProduct(PurchasedTransaction transaction, IssueModel issue) {
        if (transaction == null || issue == null) {
            return false;
        }
        Product product = transaction.getProductInfo();
        return product != null
                && product.isAvailableFor(formatDateTime(issue.getPublishedDate()), issue.getPublicationId());
    }

    // ------------------------------------------------------------------ files and streams

    /**
     * Copies the stream into the file (making its folders) and closes the stream; a zip stream
     * stays open, as the unzipping caller reads its next entry from it.
     */
    public static boolean writeStreamToFile(InputStream in, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream input = in instanceof java.util.zip.ZipInputStream ? null : in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Logger.warn("PPUtilities.writeStreamToFile - " + path + ": " + e.getMessage());
            return false;
        }
    }

    /** The whole stream as text in the charset, closing it; null when it cannot be read. */
    public static String readStreamAsString(InputStream in, String charset) {
        if (in == null) {
            return null;
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString(charset);
        } catch (IOException e) {
            Logger.warn("PPUtilities.readStreamAsString: " + e.getMessage());
            return null;
        }
    }

    /** The file as text in the charset; null when it cannot be read. */
    public static String readFileAsString(String path, String charset) {
        try {
            return readStreamAsString(new FileInputStream(path), charset);
        } catch (IOException e) {
            Logger.warn("PPUtilities.readFileAsString - " + path + ": " + e.getMessage());
            return null;
        }
    }

    public static String readFileAsUtf8(String path) {
        return readFileAsString(path, "UTF-8");
    }

    // ------------------------------------------------------------------ urls

    /** The value of the parameter in the query of the url (or in a bare "a=b&c=d" string). */
    public static String getQueryParameter2(String url, String name) {
        if (url == null || name == null) {
            return null;
        }
        String query = url;
        int q = url.indexOf('?');
        if (q >= 0) {
            query = url.substring(q + 1);
        }
        int hash = query.indexOf('#');
        if (hash >= 0 && q >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            if (key.equals(name)) {
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                try {
                    return java.net.URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    return value;
                }
            }
        }
        return null;
    }

    /** The url without its "#fragment". */
    public static String stripFragment(String url) {
        if (url == null) {
            return null;
        }
        int i = url.indexOf('#');
        return i >= 0 ? url.substring(0, i) : url;
    }

    /** The url without its "?query". */
    public static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int i = url.indexOf('?');
        return i >= 0 ? url.substring(0, i) : url;
    }

    private static String lowerPath(String url) {
        return url == null ? "" : stripQuery(stripFragment(url)).toLowerCase(Locale.US);
    }

    /** An article in NITF form (an .xml/.nitf file). */
    public static boolean isNitfUrl(String url) {
        String path = lowerPath(url);
        return path.endsWith(".nitf") || path.endsWith(".xml") || path.contains("nitf");
    }

    /** A url that is no web address: a relative path inside the issue. */
    public static boolean isRelativeFileUrl(String url) {
        return url != null && url.length() > 0 && !url.contains("://") && !url.startsWith("/")
                && !url.startsWith("mailto:") && !url.startsWith("tel:") && !url.startsWith("javascript:");
    }

    /** A link the app handles itself instead of loading: mail, phone, market or app scheme. */
    public static boolean isSpecialUrl(String url) {
        if (url == null) {
            return false;
        }
        String u = url.toLowerCase(Locale.US);
        return u.startsWith("mailto:") || u.startsWith("tel:") || u.startsWith("sms:")
                || u.startsWith("market:") || u.startsWith("intent:")
                || u.contains("play.google.com/store");
    }

    public static boolean isVideoUrl(String url) {
        String path = lowerPath(url);
        return path.endsWith(".mp4") || path.endsWith(".m4v") || path.endsWith(".3gp")
                || path.endsWith(".webm") || path.endsWith(".m3u8") || path.contains("youtube.com/")
                || path.contains("youtu.be/") || path.contains("vimeo.com/");
    }

    public static boolean isAudioLink(String url) {
        String path = lowerPath(url);
        return url != null && url.startsWith("PPAUDIO:") || path.endsWith(".m4a") || path.endsWith(".aac")
                || path.endsWith(".ogg") || path.endsWith(".wav");
    }

    public static boolean isGalleryUrl(String url) {
        return lowerPath(url).contains("gallery") && !lowerPath(url).contains("/gallery2.php");
    }

    /** A page of a folio issue (an .html/.htm file). */
    public static boolean isFolioFile(String url) {
        String path = lowerPath(url);
        return path.endsWith(".html") || path.endsWith(".htm");
    }

    // ------------------------------------------------------------------ comparisons and hashes

    /**
     * Compares dotted version (or name) strings part by part, numerically where both parts are
     * numbers: "1.10" comes after "1.9".
     */
    public static int compareVersions(String left, String right) {
        if (left == null || right == null) {
            return left == null ? (right == null ? 0 : -1) : 1;
        }
        String[] a = left.split("\\.");
        String[] b = right.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int result;
            try {
                result = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                result = x.compareTo(y);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /** The MD5 of the UTF-8 text as 32 lower-case hex digits. */
    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Same as {@link #md5Hex(String)}; null for null. */
    public static String md5Hash(String text) {
        return text == null ? null : md5Hex(text);
    }

    /** A stable identifier of this installation, for the server. */
    public static String getDeviceIdentifier(Activity activity) {
        return app.deviceid.DeviceInfo.getInstance().getDeviceId();
    }

    /** The versionName of the app; "" when unknown. */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** True for an absolute http(s) url with a host. */
    public static boolean isValidUrl(String url) {
        if (url == null) {
            return false;
        }
        android.net.Uri uri = android.net.Uri.parse(url.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && uri.getHost() != null && !uri.getHost().isEmpty();
    }

    /** Shows the string resource as a toast of the given length on the main thread. */
    public static void showToast(final int messageId, final int duration) {
        final Context context = (Context) PPApplication.requireAppInstance();
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(context, messageId, duration).show();
            }
        });
    }

    /**
     * This install's key material for the data the app keeps encrypted on the device (accounts,
     * billing cache, device id store): 16 random bytes made on first use and kept in the app's
     * private preferences, so every later read decrypts what earlier writes stored.
     */
    public static synchronized byte[] getKeyBytes() {
        android.content.SharedPreferences preferences = ((Context) PPApplication.requireAppInstance())
                .getSharedPreferences("PPUtilities.keys", Context.MODE_PRIVATE);
        String saved = preferences.getString("storageKey", null);
        if (saved == null) {
            byte[] bytes = new byte[16];
            new java.security.SecureRandom().nextBytes(bytes);
            saved = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
            preferences.edit().putString("storageKey", saved).apply();
        }
        return android.util.Base64.decode(saved, android.util.Base64.NO_WRAP);
    }

    /** The package name of the app, which the server knows it by. */
    public static String getBundleId() {
        return ((Context) PPApplication.requireAppInstance()).getPackageName();
    }

    /** Whether the framework offers the theme's selectable item background (API 11 and later). */
    public static boolean isFeatureAllowed() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
    }

    /** Whether localized best date patterns are available (DateFormat.getBestDateTimePattern, API 18). */
    public static boolean useLocalizedDateFormat() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
