package selection;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lasting record of the selected product ids; saved ids are added to the ones already kept.
 */
public class SelectionRepository {

    private static final String PREFS_NAME = "SelectionRepository";
    private static final String KEY_PRODUCT_IDS = "savedProductIds";

    private final SharedPreferences preferences;

    public SelectionRepository(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Adds the given ids to the saved ones; null and empty ids are skipped. Written synchronously,
     * so the ids are kept before the caller clears its own copy.
     */
    public void save(List<String> productIds) {
        if (productIds == null || productIds.isEmpty()) {
            return;
        }
        Set<String> saved = new HashSet<String>();
        Set<String> stored = preferences.getStringSet(KEY_PRODUCT_IDS, null);
        if (stored != null) {
            saved.addAll(stored);
        }
        for (String productId : productIds) {
            if (productId != null && !productId.isEmpty()) {
                saved.add(productId);
            }
        }
        preferences.edit().putStringSet(KEY_PRODUCT_IDS, saved).commit();
    }
}
