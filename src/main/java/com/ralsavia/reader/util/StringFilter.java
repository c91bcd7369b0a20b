package com.ralsavia.reader.util;

/**
 * Decides whether a string (a url or cache key) passes.
 */
public interface StringFilter {

    boolean accept(String value);
}
