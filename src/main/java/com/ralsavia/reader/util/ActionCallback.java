/*
 * One-method callback that takes no argument and returns nothing.
 */
package com.ralsavia.reader.util;

public interface ActionCallback {
    void execute();
}
