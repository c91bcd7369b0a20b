/*
 * Parses a resource locator of the form path or path#index and opens the file at that path through
 * ObfUtility.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.util.obf.ObfUtility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Represents a resource located in a package.
 * 
 */
public class FileResource {

	private final String path;
	private final int index;
	
	/**
	 * Constructor.
	 * 
	 * @param pageUrl the URL of the resource, optionally followed by '#' and an index.
	 */
	public FileResource(String pageUrl) {
		// For example, "issue/page.dat#3" gives path "issue/page.dat" and index 3, and without a
		// '#' the index is 1. A non-numeric suffix makes parseInt throw NumberFormatException.
		String[] urlItems = pageUrl.split("#");
		this.path = urlItems[0];
		if (urlItems.length > 1) {
			this.index = Integer.parseInt(urlItems[1]);
		} else {
			this.index = 1;
		}
	}
	
	
	public String getPath() {
		return this.path;
	}
	
	public InputStream openStream() {
		InputStream inStream = null;
		// Returns null when the file does not exist or opening it throws IOException, so callers
		// must check for null.
		try {
			File aPath = new File(this.path);
			if (aPath.exists()) {
				inStream = new ObfUtility().openFile(aPath);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return inStream;
	}
	
	public int getIndex() {
		return index;
	}
	
}
