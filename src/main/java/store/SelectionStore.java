package store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the product ids selected but not yet saved, in a private shared-preferences file, until
 * they are handed to the selection repository and cleared.
 */
public class SelectionStore {

    private static final String PREFS_NAME = "SelectionStore";
    private static final String KEY_PRODUCT_IDS = "productIds";

    private final SharedPreferences preferences;

    public SelectionStore(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A copy of the stored ids (empty when none), so the caller may keep it after deleteAll.
     */
    public Set<String> getAll() {
        Set<String> stored = preferences.getStringSet(KEY_PRODUCT_IDS, null);
        return stored != null ? new HashSet<String>(stored) : new HashSet<String>();
    }

    public void deleteAll() {
        preferences.edit().remove(KEY_PRODUCT_IDS).apply();
    }
}
