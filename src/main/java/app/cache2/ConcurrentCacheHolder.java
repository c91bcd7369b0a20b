/*
 * Holds a private, initially empty concurrent map of entries per instance.
 */
package app.cache2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentCacheHolder {
    private final Map entries = new ConcurrentHashMap();
}
