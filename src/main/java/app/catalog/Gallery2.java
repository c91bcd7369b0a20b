/*
 * Wraps a gallery JSON object with accessors for its id, name and url, each a direct cast of the
 * stored value. Two galleries are equal when their integer "galleryId" values match.
 */
package app.catalog;

import com.ralsavia.reader.util.PPJsonDataObject;

public class Gallery2 extends PPJsonDataObject {
	@Override
	public boolean equals(Object obj) {
		boolean retval = false;
		if (obj == this) {
			retval =  true;
		} else if ((obj == null) || (obj.getClass() != this.getClass())) {
			retval =  false;
		} else {
	    	Gallery2 in = (Gallery2)obj;
	    	retval =  getGalleryId() == in.getGalleryId();
		}
		
		return retval;
	}

	public int getGalleryId() {
		// Throws NullPointerException when the stored value is null, because it is unboxed, and
		// ClassCastException when it is not an Integer.
		return (Integer)getObjectForKey("galleryId");
	}

	public String getGalleryName() {
		return (String)getObjectForKey("galleryName");
	}

	public String getGalleryUrl() {
		return (String)getObjectForKey("galleryUrl");
	}
		
		@Override
		public Gallery2 setData(String json) {
			return (Gallery2)super.setData(json);
		}
		
}
