/*
 * Shows a horizontal image gallery with a title and subtitle for the selected item. onCreate reads
 * the gallery URL from the intent, colors the background from its backgroundcolor parameter and
 * first tries a local gallery: files in the cached asset's res folder, reordered and captioned
 * from gallery.json. If that fails, it asks the ImageGallery singleton for a post or issue
 * gallery. Any images returned directly are shown at once, and IssueLoadCallback shows them again
 * when loading starts. Both paths fill the titles and descriptions lists, which the selection
 * listener reads by position.
 */
package com.ralsavia.reader.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.cache.download.CacheCallback;
import app.cache.download.IssueCache;
import app.config.AppLayoutIds;
import app.config.AppViewIds;
import app.config.StringResources;
import app.host.FileGalleryAdapter;
import app.host.ImageGallery;
import app.host.ThumbnailAdapter;
import app.ralsavia.PPApplication;
import app.view.ReaderActions;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.ReaderEventDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPGalleryActivity extends FragmentActivity {

	ReaderActions tracker;
	
	ArrayList images = null;

	private TextView titleView;
	private TextView subtitleView;
	private List titles = new ArrayList();
	private List descriptions = new ArrayList();
	Gallery gallery;
	/**
	 * Last selected position, re-applied after a configuration change.
	 */
	private int selectedPosition = 0;
	private String galleryUrl;
	
	
    private final AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView parent, View view,
				int position, long id) {
			// Captions are set only when both lists reach the position; the position is recorded
			// either way.
			if (position < PPGalleryActivity.this.titles.size() &&
					position < PPGalleryActivity.this.descriptions.size()) {
				PPGalleryActivity.this.titleView.setText((CharSequence) PPGalleryActivity.this.titles.get(position));
				PPGalleryActivity.this.subtitleView.setText((CharSequence) PPGalleryActivity.this.descriptions.get(position));
			}
			selectedPosition = position;
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
			PPGalleryActivity.this.titleView.setText("");
			PPGalleryActivity.this.subtitleView.setText("");
		}
    	
    };
    

    private class IssueLoadCallback extends CacheCallback {
    
		@Override
		public void onStart(String assetPath) {
			// Swaps in the singleton's images, titles and descriptions on the main thread and
			// rebuilds the adapter around the progress bar.
			PPApplication.runOnMain(new Runnable() {
				public void run() {
					ImageGallery gallery = ImageGallery.getInstance();
					PPGalleryActivity.this.images = gallery.getImages();
					PPGalleryActivity.this.titles = gallery.getTitles();
					PPGalleryActivity.this.descriptions = gallery.getDescriptions();
					ProgressBar bar = (ProgressBar) findViewById(AppViewIds.progressBar);
					PPGalleryActivity.this.showAdapter(
							new ThumbnailAdapter(PPGalleryActivity.this, bar, images));
				}
			});
		}

		@Override
		public void onError(Exception ex) {
		}
    }


    /**
     * Returns true only when the cached asset has a res directory whose files were shown; any
     * exception thrown on the way is swallowed and yields false, which makes onCreate load the
     * gallery remotely.
     */
    private boolean loadLocalGallery(String galleryAsset) {
		boolean result = false;
		try {
			PPIssue issue = PPApplication.requireAppInstance().getIssueInfo();
			String assetUrl = issue.getAssetUrl(galleryAsset);
			IssueCache cache = IssueCache.getCurrentInstance();
			String assetPathRoot = cache.getIssueFilePath(issue, assetUrl);
			String pathToGalleryAssets = assetPathRoot + "/res";
			File directory = new File(pathToGalleryAssets);
			if (directory.exists() && directory.isDirectory()) {
				// Arrays.asList gives a fixed-size list backed by the array, which still allows
				// the swaps done in applyAttachmentMetadata.
				List<File> files = Arrays.asList(directory.listFiles());
				String galleryManifestLocation = assetPathRoot + "/gallery.json";
				List<File> sortedFiles = this.applyAttachmentMetadata(galleryManifestLocation, files);
				FileGalleryAdapter adapter = new FileGalleryAdapter(this, sortedFiles);
				showAdapter(adapter);
				ProgressBar bar = (ProgressBar) findViewById(AppViewIds.progressBar);
				bar.setVisibility(View.GONE);
				result = true;
			}
		} catch (Exception ex) {
			// do nothing
		}
		return result;
    }
    
	/**
	 * Walks post.attachments in order and swaps each attachment's file into the same index, so the
	 * files end in manifest order with titles and descriptions appended alongside. Example: files
	 * [b.jpg, a.jpg] and ids a then b; a is swapped to index 0, giving [a.jpg, b.jpg], and b then
	 * stays at index 1.
	 */
	private List applyAttachmentMetadata(final String pathToJsonMeta, List<File> files) {
		try {
			String data = PPUtilities.readFileAsUtf8(pathToJsonMeta);
			JSONObject object = new JSONObject(data);
			JSONArray attachments = object.getJSONObject("post").getJSONArray("attachments");
			for (int index = 0; index < attachments.length(); ++index) {
				JSONObject attachment = attachments.getJSONObject(index);
				String descr = attachment.getString("description");
				String title = attachment.getString("title");
				String filename = attachment.getString("id");
				int attachmentIndex = indexOfAttachment(filename, files);
				Collections.swap(files, index, attachmentIndex);
				this.descriptions.add(descr);
				this.titles.add(title);
			}
		} catch (JSONException ex) {
			// do nothing
		}
		// A JSONException stops the walk; the files come back in the order reached so far, with
		// captions only for the attachments already processed.
		return files;
	}
	
	/**
	 * Returns the first file whose name contains name, or files.size() when none does; with 3
	 * files and no match it returns 3, the following swap throws, and loadLocalGallery turns that
	 * into false.
	 */
	private int indexOfAttachment(String name, List<File> files) {
		int index = 0;
		for (; index < files.size(); ++index) {
			if (files.get(index).getName().contains(name)) {
				break;
			}
		}
		return index;
	}

	private void showAdapter(final BaseAdapter adapter) {
		PPGalleryActivity.this.gallery.setAdapter(adapter);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    if (this.gallery != null) {
		    this.gallery.setSelection(this.selectedPosition);
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReaderEventDispatcher.registerGallery(this);
		this.setContentView(AppLayoutIds.galleryLayout);

    	try {
    		ProgressBar bar = (ProgressBar) findViewById(AppViewIds.progressBar);
    		bar.setVisibility(View.VISIBLE);
    		// Missing intent data or extras throw here and end in the catch below, which logs,
    		// shows an error toast and finishes the activity.
    		this.galleryUrl = this.getIntent().getData().toString();
    		String localGalleryPath = this.getIntent().getExtras().getString("original_url");
        	boolean galleryForPost = false;
    		String publicationId = PPUtilities.getQueryParameter2(this.galleryUrl, "publicationId");
    		String issueId = PPUtilities.getQueryParameter2(this.galleryUrl, "issueId");
    		// Both publicationId and issueId select the issue gallery; otherwise a
    		// pubsgallery-post.php URL selects the post gallery, and any other URL finishes the
    		// activity.
    		if (publicationId != null && issueId != null) {
    		} else if (this.galleryUrl.contains("pubsgallery-post.php")) {
    			galleryForPost = true;
    		} else {
    			this.finish();
    		}
    		
        	// backgroundcolor holds hex pairs, e.g. 3366cc gives red 51, green 102 and blue 204;
        	// the color is built with alpha 0, so it is fully transparent.
        	String rgb = PPUtilities.getQueryParameter2(this.galleryUrl, "backgroundcolor");
        	int red = 0,green = 0,blue = 0;
        	if (rgb != null && rgb.length() >= 6) {
				red = Integer.parseInt(rgb.substring(0, 2), 16); 
				green = Integer.parseInt(rgb.substring(2, 4), 16);
				blue = Integer.parseInt(rgb.substring(4, 6), 16);
        	}
        	int transBackgroundColor = Color.argb(0, red, green, blue);
        	
        	this.gallery = (Gallery)findViewById(AppViewIds.galleryView);
        	this.titleView = (TextView)findViewById(AppViewIds.titleView);
        	this.subtitleView = (TextView)findViewById(AppViewIds.subtitleView);
    		this.gallery.setBackgroundColor(transBackgroundColor);
        	this.gallery.setOnItemSelectedListener(this.itemSelectedListener);
        	this.findViewById(AppViewIds.galleryBackground).setBackgroundColor(transBackgroundColor);
	    	
        	// The longer display side is passed to the loaders as the target image size, e.g. 1280
        	// on an 800x1280 screen.
        	Display display = getWindowManager().getDefaultDisplay();
        	int height;
            if (display.getWidth() > display.getHeight()) {
            	height = display.getWidth();
			} else {
				height = display.getHeight();
			}
	    	
	    	if (!loadLocalGallery(localGalleryPath)) {
	        		if (galleryForPost) {
	        			this.images = ImageGallery.getInstance().loadGallery(this.galleryUrl, new IssueLoadCallback(), height);
	        		} else {
	        			this.images = ImageGallery.getInstance().loadGalleryForIssue(publicationId, issueId, new IssueLoadCallback(), height);
	        		}
	        		
	        		// Images returned directly are shown at once; IssueLoadCallback.onStart
	        		// rebuilds the adapter from the singleton later.
	        		if (this.images != null) {
	        			this.showAdapter(new ThumbnailAdapter(this, bar, this.images));		    		
	        		}
	    	}
    	    	
    	} catch (Exception ex) {
			Log.e("ReaderApp", "PPGalleryActivity.onCreate - ", ex);
			PPUtilities.showToast(StringResources.errorMessage, Toast.LENGTH_LONG);
			this.finish();
    	}
	}


	@Override
    protected void onPause() {
        super.onPause();
        PPApplication.onActivityPaused(this);
	}

	/**
	 * Each resume reports the gallery URL to the tracker as a gallery feature of the current
	 * issue.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		PPApplication.onActivityResumed(this);
		tracker.trackFeature(PPApplication.requireAppInstance().getIssueInfo(), "gallery", this.galleryUrl, null);
	}
    	
    	
}
