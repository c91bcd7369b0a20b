/*
 * Immutable pairing of an integer code with a string label.
 */
package com.ralsavia.reader.util;

public class IntStringPair {

	public final int code;
	public final String label;

	public IntStringPair(int code, String label) {
		this.code = code;
		this.label = label;
	}

}
