package app.config2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.reader.util.PPJsonDataObject;

import config.ConfigItem;
import logging.Logger;

/**
 * Builds the toolbar/menu commands a configuration section holds, from its "toolbar" array (or
 * its "items" array when there is no toolbar). Disabled entries stay in the list: the toolbars
 * skip them but keep the list index as the menu id.
 */
public class ItemBuilder {
    private static final String KEY_TOOLBAR = "toolbar";
    private static final String KEY_ITEMS = "items";

    private ItemBuilder() {
    }

    /**
     * One {@link ConfigItem} (a ToolbarCommand with an id) per object of the section's array, in
     * order; entries that are not objects are skipped.
     */
    public static List build(PPJsonDataObject section) {
        List<ConfigItem> items = new ArrayList<>();
        JSONArray array = readArray(section);
        if (array == null) {
            return items;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.optJSONObject(i);
            if (entry == null) {
                Logger.warn("ItemBuilder - skipping a non-object entry at index " + i);
                continue;
            }
            items.add(toItem(entry));
        }
        return items;
    }

    /**
     * Like {@link #build(PPJsonDataObject)}, and also fills the "{deviceId}" and "{bundleId}"
     * placeholders of each command's url with the last known device id and the app's package name.
     */
    public static List buildWithContext(Context context, AppConfiguration configuration, PPJsonDataObject section) {
        List<ConfigItem> items = new ArrayList<>();
        JSONArray array = readArray(section);
        if (array == null) {
            return items;
        }
        String deviceId = configuration.getLastDeviceId();
        String bundleId = context.getPackageName();
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.optJSONObject(i);
            if (entry == null) {
                Logger.warn("ItemBuilder - skipping a non-object entry at index " + i);
                continue;
            }
            String url = entry.optString("url", null);
            if (url != null && !JSONObject.NULL.equals(entry.opt("url"))) {
                url = url.replace("{deviceId}", deviceId != null ? deviceId : "")
                        .replace("{bundleId}", bundleId != null ? bundleId : "");
                try {
                    entry = new JSONObject(entry.toString());
                    entry.put("url", url);
                } catch (JSONException e) {
                    Logger.warn("ItemBuilder - could not fill the url of entry " + i + ": " + e.getMessage());
                }
            }
            items.add(toItem(entry));
        }
        return items;
    }

    private static JSONArray readArray(PPJsonDataObject section) {
        if (section == null || !section.hasData()) {
            return null;
        }
        JSONObject data = section.getDataAsJsonObject();
        JSONArray array = data.optJSONArray(KEY_TOOLBAR);
        if (array == null) {
            array = data.optJSONArray(KEY_ITEMS);
        }
        return array;
    }

    private static ConfigItem toItem(JSONObject entry) {
        ConfigItem item = new ConfigItem(string(entry, "id"), string(entry, "title"), string(entry, "url"));
        item.setData(entry.toString());
        return item;
    }

    /** A missing key or a JSON null gives null. */
    private static String string(JSONObject entry, String key) {
        Object value = entry.opt(key);
        return value == null || JSONObject.NULL.equals(value) ? null : value.toString();
    }
}
