/*
 * Loads gallery images into ImageViews off the UI thread. display serves a bitmap from the memory
 * cache when it can. Otherwise it records which URL the view should show and submits a DecodeTask
 * to a five-thread pool. That task decodes from the issue cache file or from ImageCache, stores
 * the result, and posts a ShowBitmapTask to the view's activity. viewTargets maps each view to the
 * URL last requested for it, and both tasks check it so a reused view never receives an image
 * meant for an earlier request.
 */
package com.ralsavia.reader.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.cache.download.ImageCache;
import app.cache.download.IssueCache;
import app.host.ImageGallery.GalleryImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	
	final BitmapLruCache memoryCache = new BitmapLruCache();
	/**
	 * Weak keys let views be garbage-collected without being unregistered. The synchronized
	 * wrapper is needed because the UI thread writes this map while worker threads read it.
	 */
	private final Map<View, String> viewTargets = Collections.synchronizedMap(new WeakHashMap<View, String>());
	final ExecutorService executor = Executors.newFixedThreadPool(5); // thread pool
	/**
	 * Shared by all requests. Each ImageRequest copies the value current when it is created, so a
	 * later display call with a different bar does not redirect earlier requests.
	 */
	ProgressBar progressBar;

	public ImageLoader(Context context) {
	}
	
	static Bitmap loadBitmapFor(ImageLoader nLoader, String nURL) {
		return nLoader.loadBitmap(nURL);
	}

	private Bitmap decodeFile(File f) {
		try {
			return BitmapFactory.decodeStream(new FileInputStream(f), null, null);
		} catch (FileNotFoundException e) {
		}
		return null;
	}
	
	/**
	 * Tries the issue cache's local file first and falls back to ImageCache. Any Throwable ends in
	 * null, and an OutOfMemoryError also empties the memory cache to free space.
	 */
	private Bitmap loadBitmap(String nURL) {
		IssueCache nDownloader = IssueCache.getCurrentInstance();
		Bitmap bitmap = decodeFile(nDownloader.getEntry(nURL));
		if (bitmap != null) return bitmap;
		try {
			ImageCache nCache = new ImageCache();
			return nCache.getBitmap(nURL, true, true);
		} catch (Throwable e) {
			Log.e("ReaderApp", "PPImageLoader.getBitmap - Exception", e);
			e.printStackTrace();
			if (e instanceof OutOfMemoryError)
				memoryCache.clear();
		}
		return null;
	}

	
	private class ImageRequest {
		public final GalleryImage image;
		public final ImageView view;
		public final ProgressBar progressBar = ImageLoader.this.progressBar;
		
		public ImageRequest(GalleryImage nImage, ImageView nView) {
			image = nImage;
			view = nView;
		}
	}
	
	private void submitRequest(GalleryImage nImage, ImageView nView) {
		ImageRequest p = new ImageRequest(nImage, nView);
		executor.submit(new DecodeTask(p));
	}

	public void display(GalleryImage image, ImageView imageView, ProgressBar progressBar) {
		this.progressBar = progressBar;
		viewTargets.put(imageView, image.getUrl());
		Bitmap bitmap = memoryCache.get(image.getUrl());
		if(bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
			progressBar.setVisibility(View.GONE);
		} else {
			submitRequest(image, imageView);
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A request is stale when its view has since been pointed at another URL or has no entry in
	 * viewTargets.
	 */
	boolean isStale(ImageRequest request) {
		String nURL = viewTargets.get(request.view);
		return nURL == null || !nURL.equals(request.image.getUrl());
	}

	/**
	 * Task used to decode images.
	 */
	class DecodeTask implements Runnable {

		final ImageRequest request;

		DecodeTask(ImageRequest nRequest) {
			request = nRequest;
		}

		@Override
		public void run() {
			if (isStale(request)) {
				return;
			}
			Bitmap bitmap;
			// Images of size "small" skip both the file caches and memoryCache.
			if (request.image.getSize().compareToIgnoreCase("small")==0) {
				// small images carry their data Base64-encoded in place of the URL
				byte[] nBuffer = Base64.decode(request.image.getUrl(), Base64.DEFAULT);
		    	bitmap = BitmapFactory.decodeByteArray(nBuffer, 0, nBuffer.length);
			} else {
				bitmap = loadBitmap(request.image.getUrl());
				// The bitmap is cached even if the request has gone stale, so the next display of
				// that URL finds it in memory.
				memoryCache.put(request.image.getUrl(), bitmap);
				if (isStale(request)) {
					return;
				}
			}
			// Relies on the view's context being an Activity in order to post the result onto the
			// UI thread.
			ShowBitmapTask bitmapDisplayer = new ShowBitmapTask(bitmap, request);
			((Activity)request.view.getContext()).runOnUiThread(bitmapDisplayer);
		}
	}
	
	class ShowBitmapTask implements Runnable {
		final Bitmap bitmap;
		final ImageRequest request;
		
		public ShowBitmapTask(Bitmap bitmap, ImageRequest request) {
			this.bitmap = bitmap;
			this.request = request;
		}
		
		@Override
		public void run() {
			// Checked again on the UI thread because the view may have been rebound between
			// posting and running.
			if (isStale(request)) {
				return;
			}
			// A null bitmap leaves the view unchanged and the progress bar visible.
			if (bitmap != null) {
				this.request.view.setImageBitmap(bitmap);
				this.request.progressBar.setVisibility(View.GONE);
			}
		}
	}
	
}
