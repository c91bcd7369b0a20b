/*
 * Abstract base class that declares no fields or methods.
 */
package com.ralsavia.reader.util;

abstract public class PPAbstractBase {
}
