package com.ralsavia.reader.util;

/**
 * Filter of the media annotation icons: every url may show its icon.
 */
public class LifecycleHelper implements StringFilter {
    @Override
    public boolean accept(String url) {
        return true;
    }
}
