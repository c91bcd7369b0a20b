/*
 * Declares an empty abstract class that has no members or behavior.
 */
package com.ralsavia.reader.util;

public abstract class AbstractUtils {
}
