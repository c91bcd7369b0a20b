package maps;

import android.util.Pair;

import java.util.HashMap;

/**
 * Builds a map from key/value pairs; a later pair with the same key replaces an earlier one.
 */
public final class MapBuilder {

    private MapBuilder() {
    }

    @SafeVarargs
    public static <K, V> HashMap<K, V> build(Pair<K, V>... pairs) {
        HashMap<K, V> map = new HashMap<>();
        for (Pair<K, V> pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
