/*
 * Shows a gallery of images listed in a JSON document fetched through the issue cache. onCreate
 * maps the intent URI to the JSON file. The cache callback parses the first entry's media array
 * into image URLs and builds the adapter. A fetch or parse error closes the activity. A
 * configuration change resizes the window to the display and refreshes the adapter.
 */
package com.ralsavia.reader.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Gallery;

import androidx.fragment.app.FragmentActivity;

import app.cache.download.CacheCallback;
import app.cache.download.IssueCache;
import app.config.AppLayoutIds;
import app.config.AppViewIds;
import app.host.ImageGalleryAdapter;
import app.view.ReaderActions;

import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.ReaderEventDispatcher;

import app.ralsavia.PPApplication;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PPImageGalleryActivity extends FragmentActivity {

	ReaderActions tracker;
	
	private Gallery gallery;
	private ImageGalleryAdapter adapter;
	private String contentUrl;
    
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// resize the window to the current display size
		int newWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		int newHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		this.getWindow().setLayout(newWidth, newHeight);

		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(AppLayoutIds.imageGalleryLayout);
		ReaderEventDispatcher.registerImageGallery(this);
		this.gallery = (Gallery)findViewById(AppViewIds.imageGallery);
		final PPImageGalleryActivity self = this;
		final ArrayList imageUrls = new ArrayList();
		this.contentUrl = this.getIntent().getData().toString();
		
		// json.html references are loaded from content.json
		if (this.contentUrl.endsWith("json.html")) {
			// E.g. .../gallery/json.html becomes .../gallery/content.json; replace changes every
			// occurrence in the URL, not only the suffix.
			this.contentUrl = this.contentUrl.replace("json.html", "content.json");
		}
		IssueCache.getCurrentInstance().getUrlAsync(this.contentUrl, new CacheCallback() {
			
			@Override
			public void onUrlError(String url, Exception e) {
				Log.e("ReaderApp", "PPImageGalleryActivity.onCreate", e);
				PPImageGalleryActivity.this.finish();
			}
			
			@Override
			public void onFileReady(String url, File file) {
				try {
					String jsonData = PPUtilities.readFileAsString(file.getAbsolutePath(), "UTF-8");
					JSONTokener jsonTokener = new JSONTokener(jsonData);
					
					// Expects a top-level array whose first object holds a media array, and each
					// media entry must have an image string.
					JSONArray array = (JSONArray)jsonTokener.nextValue();
					JSONArray jsonImages = array.getJSONObject(0).getJSONArray("media");
					
					JSONObject jsonImage;
					
					for (int i = 0; i < jsonImages.length(); i++) {
						jsonImage = jsonImages.getJSONObject(i);
						imageUrls.add(jsonImage.getString("image"));
					}
					
					// Until this point the gallery has no adapter, so it shows no images while the
					// file loads.
					PPImageGalleryActivity.this.adapter = new ImageGalleryAdapter(self, imageUrls);
					PPImageGalleryActivity.this.gallery.setAdapter(PPImageGalleryActivity.this.adapter);
				} catch (JSONException e) {
					Log.e("ReaderApp", "PPImageGalleryActivity.onCreate", e);
					PPImageGalleryActivity.this.finish();
				}
			}
			
		});
	}

	@Override
    protected void onPause() {
        super.onPause();
        PPApplication.onActivityPaused(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
        PPApplication.onActivityResumed(this);
		// Each resume reports the content URL to the tracker under gallery.
		tracker.showSubtitle("gallery", this.contentUrl);
	}
}
