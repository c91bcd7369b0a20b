package app.cache.info;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response headers kept beside a cached download (the ".ppfileinfo" file), stored as JSON: the
 * conditional request headers to send on the next request for the same URL, plus the time the
 * entry was fetched. The fetch time also versions the entry's file name (see getKeyPrefix).
 */
public class CacheFileInfo {

    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String HEADER_IF_NONE_MATCH = "If-None-Match";
    private static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";
    private static final String HTTP_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";

    private final JSONObject data;

    public CacheFileInfo() {
        this(new JSONObject());
    }

    private CacheFileInfo(JSONObject data) {
        this.data = data;
    }

    /** Returns null when the text is null or not a JSON object. */
    public static CacheFileInfo parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new CacheFileInfo(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /** The stored value for a header name, or null. */
    public Object get(String key) {
        return data.opt(key);
    }

    public void setTimestamp(long timestamp) {
        put(KEY_TIMESTAMP, timestamp);
    }

    /**
     * Prefix of the entry's cache key: the fetch time, so each download is stored under a new file
     * name and the previous one can be removed once the new one is complete.
     */
    public String getKeyPrefix() {
        long timestamp = data.optLong(KEY_TIMESTAMP, 0L);
        return timestamp != 0L ? timestamp + "_" : "";
    }

    /** The server's Last-Modified value as a date value, or 0 when unknown or unparsable. */
    public long getLastModified() {
        String value = data.optString(HEADER_IF_MODIFIED_SINCE, null);
        if (value == null || value.isEmpty()) {
            return 0L;
        }
        SimpleDateFormat format = new SimpleDateFormat(HTTP_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date date = format.parse(value);
            return date != null ? date.getTime() : 0L;
        } catch (ParseException e) {
            return 0L;
        }
    }

    /** Stores the Last-Modified response header, sent back as If-Modified-Since. */
    public void setLastModified(String lastModified) {
        put(HEADER_IF_MODIFIED_SINCE, lastModified);
    }

    public void clearLastModified() {
        data.remove(HEADER_IF_MODIFIED_SINCE);
    }

    /** Stores the ETag response header, sent back as If-None-Match. */
    public void setETag(String eTag) {
        put(HEADER_IF_NONE_MATCH, eTag);
    }

    public void clearETag() {
        data.remove(HEADER_IF_NONE_MATCH);
    }

    /** Adds every stored conditional header to a request that has not been sent yet. */
    public void addConditionalHeaders(HttpURLConnection connection) {
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (HEADER_IF_NONE_MATCH.equals(key) || HEADER_IF_MODIFIED_SINCE.equals(key)) {
                connection.setRequestProperty(key, data.optString(key));
            }
        }
    }

    private void put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            // only thrown for non-finite numbers or a null key, which never reach here
        }
    }

    /** The JSON text written to the info file and read back by parse. */
    @Override
    public String toString() {
        return data.toString();
    }
}
