/*
 * Accepts every URL that PPUtilities.isNitfUrl does not match.
 */
package com.ralsavia.reader.util;

public class NotCachedFilter implements StringFilter {
    @Override
    public boolean accept(String url) {
        return !PPUtilities.isNitfUrl(url);
    }
}
