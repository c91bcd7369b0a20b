/*
 * Converts any Java array, primitive ones such as int[] included, into a JSONArray by reflection,
 * passing each element through MapJsonWrapper.wrap.
 */
package com.ralsavia.reader.util;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * PrimitiveJsonArray wraps the items of a primitive array.
 * 
 */
public class PrimitiveJsonArray extends JSONArray {

	/**
	 * Constructor.
	 * 
	 * @throws JSONException if the object is not an array
	 */
	public PrimitiveJsonArray(Object arrayObject) throws JSONException {
		super();
		// A non-array argument fails with JSONException, and a null argument throws
		// NullPointerException from getClass.
		if (! arrayObject.getClass().isArray()) throw new JSONException("Not a primitive array: " + arrayObject.getClass());
		int len = Array.getLength(arrayObject);
	    for (int i = 0; i < len; i++) {
	        this.put(MapJsonWrapper.wrap(Array.get(arrayObject, i)));
	    }
	}
	
}
