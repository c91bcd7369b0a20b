/*
 * Process-wide singleton that fetches a gallery post as JSON through the issue cache and splits
 * its attachments into parallel lists of titles, descriptions and chosen image sizes.
 * loadGalleryForIssue returns the held images when the same publication and issue were loaded
 * before, compared case-insensitively. Otherwise it builds the request URL and starts an
 * asynchronous download. When the cached file is ready, parseAttachments fills the lists, the ids
 * are recorded, and the caller's onStart runs. getImages, getTitles and getDescriptions return the
 * live lists.
 */
package app.host;

import android.util.Log;

import app.cache.download.CacheCallback;
import app.cache.download.IssueCache;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.ParamsReplacer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageGallery {

    public class GalleryImage {
        final String size;
        final String url;

        public GalleryImage(String aSize, String aUrl) {
            size = aSize;
            url = aUrl;
        }

    	public String getSize() {
    		return size;
    	}

    	public String getUrl() {
    		return url;
    	}

    }



    static final ImageGallery INSTANCE = new ImageGallery();
    
    private List titles = new ArrayList();
    private List descriptions = new ArrayList();
    String publicationId = null;
    String issueId = null;
    /**
     * Null means no gallery is available; loadGalleryForIssue sets it back to null before each new
     * download.
     */
    ArrayList images = null;

    /**
     * JSON text of the last successful parse, compared with new content so that identical input is
     * not parsed again.
     */
    String lastUrl = null;
    
    private ImageGallery() {
    	
    }
    
    // Picks the size whose width is closest to the requested width
    private void pickImageSize(JSONObject obj, int mult) {
    	String selectedKey = "";
    	String selectedUrl = "";
    	int selectedWidth = Integer.MAX_VALUE;

    	String keys[] = {"large", "medium", "small", "thumbnail" };
    	
    	for (int i = 0; i < keys.length; i++) {
    		try {
	    		JSONObject sizeObj = obj.getJSONObject(keys[i]);
	    		int width = sizeObj.getInt("width");
	    		String url = sizeObj.getString("url");
	    		
	    		width -= mult;
	    		
	    		if (Math.abs(width) < selectedWidth) {
	    			selectedWidth = Math.abs(width);
	    			
	    			try {
	    			selectedKey = keys[i];
	    			} catch (Exception e) {
	    				
	    			}
	    			
	    			selectedUrl = url;
	    		}
    		} catch (Exception e) {
    		}
    	}
    	
    	
    	this.images.add(new GalleryImage(selectedKey, selectedUrl));
    }
    
    /**
     * Returns true with no work when this exact text was parsed last and images exist. The lists
     * are replaced rather than cleared, so lists handed out earlier keep their old contents. A
     * top-level failure such as bad JSON or a missing post or attachments returns false, leaves
     * lastUrl unchanged and leaves images as a new empty list.
     */
    private boolean parseAttachments(String json, int screenWidth) {
    	if (images != null && lastUrl != null && lastUrl.compareTo(json) == 0) {
    		return true;
    	}
    	
    	titles = new ArrayList();
    	images = new ArrayList();
    	descriptions = new ArrayList();
    	
    	try {
	        // Expected shape:
	        // {"post":{"attachments":[{"images":{...},"title":...,"description":...}]}}.
	        JSONArray jsonArray = new JSONObject(json).getJSONObject("post").getJSONArray("attachments");
    		
	        for (int i = 0; i < jsonArray.length(); i++) {
            	JSONObject obj = jsonArray.getJSONObject(i);
            	
            	// An attachment that fails to parse is dropped before anything is added, so the
            	// three lists stay the same length.
            	try {
	            	JSONObject images = obj.getJSONObject("images");

	            	String desc = obj.getString("description");
	            	String title = obj.getString("title");
	            	
	            	pickImageSize(images, screenWidth);

	            	descriptions.add(desc);
	            	titles.add(title);
            	} catch (Exception e) {

            	}
	        }
    	} catch (Exception e) {
    		Log.e("exception", "Exception", e);
    		return false;
    	}
        
    	lastUrl = json;
    	
    	return true;
    }
    
    public static ImageGallery getInstance() {
        return ImageGallery.INSTANCE;
    }
    
    /**
     * The ids are recorded only when parsing succeeds, so a failed parse keeps the previous ids.
     * Both onError and onStart receive null; the results are read from the getters.
     */
    private void downloadGallery(final String urlBase, final String aPublicationId, final String aIssueId, final CacheCallback callback, final int screenWidth) {
    	IssueCache manager = IssueCache.getCurrentInstance();
    	
    	manager.getUrlAsync(urlBase, new CacheCallback() {

			@Override
			public void onUrlError(String url, Exception e) {
				Log.e("Reader", "PPGallery.load - Url error: " + url);
				callback.onError(null);
			}

			@Override
			public void onFileReady(String url, File cachedFile) {
				String content = FileUtils.readFileAsUtf8(cachedFile.getAbsolutePath());
				
				if (parseGallery(ImageGallery.this, content, screenWidth)) {
				    publicationId = aPublicationId;
				    issueId = aIssueId;
				    			    
	        		callback.onStart(null);
				} else {
					callback.onError(null);
				}
			}
    	});
    }

    static boolean parseGallery(ImageGallery gallery, String json, int screenWidth) {
        return gallery.parseAttachments(json, screenWidth);
    }

    public List getDescriptions() {
        return descriptions;
    }
    
    public ArrayList getImages() {
        return images;
    }
    
    public List getTitles() {
        return titles;
    }
    
    /**
     * Downloads with the ids already stored, so a success records the same ids again. It always
     * returns null, and the result arrives through the callback.
     */
    public ArrayList loadGallery(String urlBase, final CacheCallback callback, int screenWidth) {
    	downloadGallery(urlBase, publicationId, issueId, callback, screenWidth);

        return null;
    }
    
    /**
     * On a match, the held list is returned synchronously. Otherwise the method returns null and
     * the result comes later through callback.onStart or onError. Both ids go into a fixed URL
     * template with the encode flag set.
     */
    public ArrayList loadGalleryForIssue(String aPublicationId, String aIssueId, final CacheCallback callback, int screenWidth) {
    	if (publicationId != null && publicationId.compareToIgnoreCase(aPublicationId) == 0) {
    		if (issueId != null && issueId.compareToIgnoreCase(aIssueId) == 0) {
    			if (images != null) {
    				return images;
    			}
    		}
    	}

    	// Cleared so that getImages reports null during the download; this also defeats the
    	// shortcut in parseAttachments, which needs images to be non-null, so identical content is
    	// parsed again.
    	images = null;

    	String urlBase = "http://www.gallery-host.example/site/pubsgallery-post.php?publicationId={publicationId}&galleryId={issueId}";
    	urlBase = ParamsReplacer.replacePlaceholder(urlBase, "{publicationId}", aPublicationId, true);
    	urlBase = ParamsReplacer.replacePlaceholder(urlBase, "{issueId}", aIssueId, true);
    	
    	downloadGallery(urlBase, aPublicationId, aIssueId, callback, screenWidth);
    	
		return null;
    }
 

}
