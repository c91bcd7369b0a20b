package com.ralsavia.reader.util;

/**
 * Told when a background update of the local issue list has finished.
 */
public interface CompletionListener {
    void onComplete();
}
