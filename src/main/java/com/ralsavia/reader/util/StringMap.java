package com.ralsavia.reader.util;

import java.util.HashMap;

/**
 * Holds a string map; putValue stores nothing.
 */
public final class StringMap {
    private final HashMap values = new HashMap<String, String>();

    public final void putValue(String key, String value) {
    }
}
