/*
 * StringCallback whose onResult ignores the value it receives.
 */
package com.ralsavia.reader.util;

public class EmptyStringCallback implements StringCallback {
    @Override
    public void onResult(String value) {
    }
}
