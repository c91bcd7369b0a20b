package com.ralsavia.reader.util;

/**
 * One-method callback that takes a string result.
 */
public interface StringCallback {
    void onResult(String value);
}
