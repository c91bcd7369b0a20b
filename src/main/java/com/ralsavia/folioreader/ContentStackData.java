/*
 * Models one content stack of a folio: its layout attributes, assets, overlays, regions and
 * optional table of contents. These are parsed from a contentStack element at construction and
 * again after the stack's own package is downloaded. startDownload queues the download with this
 * object as listener; onProgress and onFinished update progress and status, reparse the downloaded
 * Folio.xml and tell registered OverlayListeners which property changed. Relative resource paths
 * resolve against either the remote folio URI or the local folio folder. Rule-driven actions reach
 * the overlays through applyOverlayData.
 */
package com.ralsavia.folioreader;

import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;

import reader.ActionContainer;
import actions.ActionRegistry;
import folio.PageItem;
import app.ralsavia.BaseChecker;
import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;
import app.host.Callback;
import app.host.DownloadTask;
import app.host.DownloadListener;
import app.host.LoadState;
import app.event.OverlayListener;
import app.reader.model.PageLayoutItem;
import app.overlay.OverlayData;
import app.folio.action.RuleData;
import app.telemetry.StringUtils;
import app.overlay2.AttributeUtil;
import app.overlay2.DelayedTask;
import app.view.ReaderActions;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ContentStackData extends FolioItem implements ActionContainer, DownloadListener {
	private static final FolioDocument.AutoRotate DEFAULT_SMOOTH_SCROLLING = FolioDocument.AutoRotate.NEVER;
	private final String url;
	private int position = 0;
	private int selectedIndex = 0;
	private List assets;
	private List overlays;
	private List regions;
	private FolioDocument.Orientation orientation;
	private int narrowDimension;
	private int wideDimension;
	private FolioDocument.AutoRotate smoothScrolling;
	private int subfolioSize;
	private DownloadTask downloadJob;
	private int downloadProgress;
	private int downloadTotal;
	/**
	 * Starts as NEEDSLOADING; startDownload moves it to LOADING and onFinished to LOADED or ERROR,
	 * and every change notifies listeners with "Status".
	 */
	private LoadState downloadStatus = LoadState.NEEDSLOADING;
	private final List listeners = new ArrayList();
	private FolioDocument.ContentState contentState = FolioDocument.ContentState.None;
	private boolean zoomingEnabled;
	private Uri tocUri;
	/**
	 * Accepts a value only when it is non-null and, for strings, not empty; applyOverlayData runs
	 * its list, arguments and each overlay's match rule through it.
	 */
	private BaseChecker validator = new BaseChecker() {
		@Override
		public boolean check(Object actual) {
			return actual != null && (!(actual instanceof String) || !StringUtils.isEmpty((String) actual));
		}
	};
	/**
	 * Used by onFinished to report a failed download against the root folio's issue.
	 */
	ReaderActions reporter;

	public ContentStackData(String folioId, String uri, int narrowDimension, int wideDimension, FolioDocument parent, Element element) {
		super(parent);
		
		// The object is registered before any field below is assigned and before the element is
		// parsed.
		ActionRegistry.register(this);
		
		this.folioId = folioId;
		url = uri;
		orientation = FolioDocument.Orientation.ALWAYS;
		this.narrowDimension = narrowDimension;
		this.wideDimension = wideDimension;
		smoothScrolling = DEFAULT_SMOOTH_SCROLLING;
		
		parseElement(element);
	}
	
	
	/**
	 * Attributes are read before content. When called again from onFinished, the assets, overlays,
	 * regions and toc are replaced only if the new element contains them; otherwise the earlier
	 * values stay.
	 */
	private void parseElement(Element element) {
		parseAttributes(element);
		parseContent(element);
	}
	
	
	private void notifyListeners(String property) {
		Iterator it = listeners.iterator();
		OverlayListener listener;
		while (it.hasNext()) {
			listener = (OverlayListener)it.next();
			listener.onPropertyChanged(property);
		}
	}
	
	/**
	 * Overlays are read only when an assets element exists. Only direct children of the first
	 * overlays element are kept, so overlay elements nested deeper are skipped, and entries for
	 * which OverlayData.create returns null are dropped.
	 */
	private void parseAssetsAndOverlays(Element element) {
		NodeList assetsNL = element.getElementsByTagName("assets");
		Element assetsElement = (Element)assetsNL.item(0);
		if(assetsElement != null) {
			assets = new ArrayList();
			NodeList assetsList = assetsElement.getElementsByTagName("asset");
			for (int i = 0; i < assetsList.getLength(); i++) {
				Element assetElement = (Element) assetsList.item(i);
				AssetBundle item = new AssetBundle(this, assetElement);
				assets.add(item);
			}
			
			NodeList overlayset = element.getElementsByTagName("overlays");
			Element overlaysElement = (Element) overlayset.item(0);
			if(overlaysElement!=null) {
				overlays = new ArrayList();
				NodeList overlaysList = overlaysElement.getElementsByTagName("overlay");
				Element subElement = null;
				for (int i = 0; i < overlaysList.getLength(); i++) {
					subElement=(Element)overlaysList.item(i);
					if(subElement.getParentNode()==overlaysElement) {
						OverlayData overlay = OverlayData.create(this, subElement);
						if(overlay != null) {
							overlays.add(overlay);
						}
					}
				}
			} else {
				// Reached when the content has assets but no overlays element.
				Log.d("ReaderApp", String.format("ContentStackData - stack %s has no data and a subfolio. Url: %s", folioId, url));
			}
		}
	}

	private void parseAttributes(Element element) {
		// subfolioSize changes only for a positive attribute, so a reparse without it keeps the
		// old value, while orientation, smoothScrolling and zooming reset to their defaults when
		// missing.
		int subfolioSizeValue = AttributeUtil.getIntAttribute(element, "subfolioSize", 0);
		if(subfolioSizeValue>0)	subfolioSize = subfolioSizeValue;
		orientation = (FolioDocument.Orientation) AttributeUtil.getEnumAttribute(element, "orientation", FolioDocument.Orientation.ALWAYS, FolioDocument.Orientation.class);
		smoothScrolling = (FolioDocument.AutoRotate) AttributeUtil.getEnumAttribute(element, "smoothScrolling", DEFAULT_SMOOTH_SCROLLING, FolioDocument.AutoRotate.class);
		zoomingEnabled = AttributeUtil.getBooleanAttribute(element, "enableZooming", false);
	}


	private void parseContent(Element element) {
		final String selector = "content";
		NodeList contentList = element.getElementsByTagName(selector);
		Element contentElement = (Element)contentList.item(0);
		if(contentElement!=null) {
			Element previewElement = (Element)contentElement.getElementsByTagName("previews").item(0);
			if(previewElement != null) {
				// The toc path is read only when the content also has a previews element, and it
				// resolves to a local path in the stack's folder.
				String tocPath = AttributeUtil.getTextValue(contentElement, "toc", "", true);
				if(!AttributeUtil.isBlank(tocPath)) {
					tocUri = toUri(tocPath, false);
				}
			}
			NodeList regionsNL = contentElement.getElementsByTagName("regions");
			Element regionsElement = (Element) regionsNL.item(0);
			if(regionsElement != null) {
				regions = new ArrayList();
				NodeList regionsList = regionsElement.getElementsByTagName("region");
				Element regionElement;
				for (int i = 0; i < regionsList.getLength(); i++) {
					regionElement = (Element) regionsList.item(i);
					PageItem region = new PageItem(this, regionElement);
					regions.add(region);
				}
			}
			parseAssetsAndOverlays(contentElement);
		}
	}
	
	public List getAssets() {
		return assets;
	}
	
	public int getPosition() {
		return position;
	}
	
	public int getDownloadProgress() {
		return downloadProgress;
	}
	
	public int getSubfolioSize() {
		return subfolioSize;
	}
	
	public int getDownloadTotal() {
		return downloadTotal;
	}
	
	/**
	 * Returns the first overlay whose id is exactly equal to overlayName, or null when nothing
	 * matches or no overlays were parsed.
	 */
	public OverlayData findOverlay(String overlayName) {
		OverlayData result = null;
		
		if(overlays !=null && overlays.size() > 0) {
			Iterator it = overlays.iterator();
			OverlayData overlay;
			while (it.hasNext()){
				overlay = (OverlayData)it.next();
				if(overlay.getId().compareTo(overlayName)==0) {
					result = overlay;
					break;
				}
			}
		}
		
		return result;
	}
	
	public List getOverlays() {
		return overlays;
	}
	
	/**
	 * Counts the assets whose isLandscape equals the flag, which needs an assets list to have been
	 * parsed.
	 */
	public int countAssets(boolean landscape) {
		int assetCount = 0;
		for(int i = 0; i < assets.size(); i++) {
			PageLayoutItem currentAsset = (PageLayoutItem)assets.get(i);
			if(currentAsset.isLandscape() == landscape) {
				assetCount++;
			}
		}
		return assetCount;
	}
	
	public List getRegions() {
		return regions;
	}
	
	public FolioDocument.ContentState getContentState() {
		return contentState;
	}
	
	public LoadState getDownloadStatus() {
		return downloadStatus;
	}
	
	public Uri getTocUri() {
		return tocUri;
	}
	
	/**
	 * The decision uses smoothScrolling, not the orientation field. ALWAYS allows both
	 * orientations, LANDSCAPE and PORTRAIT allow only their own, and NEVER allows none. Any value
	 * other than ORIENTATION_LANDSCAPE counts as portrait.
	 */
	public boolean isOrientationAllowed(int activityOrientation) {
		boolean result = false;
		final boolean landscapeRequested = (activityOrientation==Configuration.ORIENTATION_LANDSCAPE);
		if(smoothScrolling == FolioDocument.AutoRotate.ALWAYS || 
				(smoothScrolling == FolioDocument.AutoRotate.LANDSCAPE && landscapeRequested ) ||
				(smoothScrolling == FolioDocument.AutoRotate.PORTRAIT && !landscapeRequested)) {
			result = true;
		}
		return result;
	}

	public boolean isZoomingEnabled() {
		return zoomingEnabled;
	}

	public void applyOverlayData(String ruleName, String ruleValue, String action) {
		// Nothing happens unless the overlay list and all three arguments pass the validator.
		if(validator.checkAll(overlays, ruleName, ruleValue, action)) {
			for(Object tmpOverlay: overlays) {
				OverlayData currentOverlay = (OverlayData) tmpOverlay;
				if(validator.checkAll(currentOverlay, currentOverlay.getMatchRule())) {
					RuleData ruleData = currentOverlay.getMatchRule();
					// Every overlay whose rule matches applies the action to this stack, so one
					// call can trigger several overlays.
					if(ruleData.matches(ruleName, ruleValue))
						ruleData.apply(this, action);
				}
			}
		}
	}
	
	public void prioritizeDownload() {
		if(downloadJob != null) {
			PPApplication.requireAppInstance().getDownloadQueue().prioritize(downloadJob);
		}
	}

	/**
	 * An error from the downloader sets ERROR but processing continues: if a result path is still
	 * reported, the content is reparsed and the status becomes LOADED. Any parse failure is caught
	 * and sets ERROR.
	 */
	@Override
	public void onFinished(DownloadTask downloader) {
		try {
			downloadJob.removeListener(this);
			Throwable ex = downloader.getError();
			if(ex != null) {
				Log.w("ReaderApp", "ContentStackData.DownloadJob_Completed - exception: ", ex);
				String appName = PPApplication.requireAppInstance().getAppName();
				FolioDocument rootFolio = getRootFolio();
				reporter.showRensaTia(rootFolio.getIssueFolio(), downloader.getUrl(), appName);
				setDownloadStatus(LoadState.ERROR);
				downloader.getUrl();
			}
			String outputDirectory = downloader.getResultPath();
			if(outputDirectory != null) {
				// Progress is forced to 100 once a result folder exists, whatever onProgress last
				// reported.
				downloadProgress = 100;
				
				// The downloaded package is expected to hold Folio.xml at the top of the result
				// folder.
				File contentFile = new File(outputDirectory + "/Folio.xml");
				
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(contentFile);
		
				Element targetDimensionsElement = (Element)doc.getElementsByTagName("targetDimensions").item(0);
				if(targetDimensionsElement!=null) {
					Element targetElement = (Element)targetDimensionsElement.getElementsByTagName("targetDimension").item(0);
					assertCondition(targetElement != null);
					if(targetElement != null) {
						// Missing dimension attributes fall back to the root folio's narrow and
						// wide dimensions.
						narrowDimension = AttributeUtil.getIntAttribute(targetElement, "narrowDimension", getRootFolio().getNarrowDimension());
						wideDimension = AttributeUtil.getIntAttribute(targetElement, "wideDimension", getRootFolio().getWideDimension());
					}
				}
				Element contentStackElement = (Element)doc.getElementsByTagName("contentStack").item(0);
				parseElement(contentStackElement);
				setDownloadStatus(LoadState.LOADED);
				Log.d("ReaderApp", String.format("ContentStackData.DownloadJob_Completed - loaded StackData at url '%s' ", url));
			}
			// Listeners learn whether fresh content arrived ("DownloadProgress") or the package
			// was already on disk ("AlreadyDownloaded").
			if(!downloader.isAlreadyDownloaded())
				notifyListeners("DownloadProgress");
			else
				notifyListeners("AlreadyDownloaded");
		} catch (Exception ex) {
			Log.w("ReaderApp", "ContentStackData.DownloadJob_Completed - exception: ", ex);
			setDownloadStatus(LoadState.ERROR);
		}
		// The job is cleared only if it is still the tracked one, so a job started later is kept
		// for prioritizeDownload.
		if(downloader == downloadJob) {
			downloadJob = null;
		}
	}

	public void removeListener(OverlayListener listener) {
		listeners.remove(listener);
	}
	
	public void setSelectedIndex(int fromValue) {
		selectedIndex = fromValue;
	}
	
	public void setDownloadStatus(LoadState status) {
		downloadStatus = status;
		notifyListeners("Status");
	}
	
	public void setPosition(int value) {
		position = value;
	}
	
	/**
	 * The overlays are copied so DelayedTask works on a snapshot; with no overlays the listener is
	 * called at once with null.
	 */
	public synchronized void fitOverlays(double scaleFactor, Callback listener) {
		if(overlays != null && !overlays.isEmpty()) {
			List toFit = new ArrayList(overlays.size());
			toFit.addAll(overlays);
			new DelayedTask(toFit, scaleFactor, listener).runAll();
		} else {
			if(listener != null)
				listener.accept(null);
		}
	}
	
	public int getWideDimension() {
		return wideDimension;
	}
	
	public int getNarrowDimension() {
		return narrowDimension;
	}
	
	/**
	 * Stores the downloader's progress and total as given and notifies "DownloadProgress" on every
	 * call.
	 */
	@Override
	public void onProgress(int progress, int total) {
		downloadProgress = progress;
		downloadTotal = total;
		notifyListeners("DownloadProgress");
	}

	/**
	 * The children are the overlay list, which stays null until an overlays element has been
	 * parsed.
	 */
	@Override
	public List getChildren() {
		return overlays;
	}

	@Override
	public void applyState(FolioDocument.ContentState targetState, boolean animate) {
		// Only records the state; animate has no effect here.
		contentState = targetState;
	}

	public void addListener(OverlayListener listener) {
		listeners.add(listener);
	}

	/**
	 * Restarts only after a failure; a download in progress or completed is left alone.
	 */
	public void retryDownload() {
		LoadState currentStatus = getDownloadStatus();
		if(currentStatus==LoadState.ERROR) {
			startDownload();
		}
	}

	/**
	 * LOADING is set, and listeners notified, before queuing. Files go to the root folio's folder
	 * plus "/" plus folioId, and any exception while queuing sets ERROR.
	 */
	public void startDownload() {
		try {
			setDownloadStatus(LoadState.LOADING);
			ReaderHost application = PPApplication.requireAppInstance();
			FolioDocument rootFolio = getRootFolio();
			downloadJob = application.getDownloadQueue().download(
					rootFolio.getFolioUri(), 
					Uri.parse(url), 
					rootFolio.getFolderPath() + "/" + folioId, 
					this);
		} catch (Exception ex) {
			Log.w("ReaderApp", String.format("ContentStackData.DownloadAsync - error while downloading StackData at url'%s', ", url), ex);
			setDownloadStatus(LoadState.ERROR);
		}
	}


	public String resolveUrl(final String source, boolean useRemote, int orientation) {
		String result;
		if(AttributeUtil.isBlank(source)) {
			result = "";
		} else {
			result = source;
			String localUrl;
			result.lastIndexOf("#");
			if(!result.contains("://")) {
				if(useRemote) {
					localUrl = getRootFolio().getFolioUri().toString();
					if(!AttributeUtil.isBlank(localUrl))
						localUrl = localUrl.substring(0, localUrl.lastIndexOf("/"));
					result = localUrl + "/" + result;
				} else {
					result = String.format("%s/%s/%s", getRootFolio().getFolderPath(),
							folioId,
							result);
				}
			}
		}
		return result;
	}
	
	public Uri toUri(final String relativeName, boolean useRemote) {
		return toResolvedUri(relativeName, useRemote, 0);
	}
	
	/**
	 * An empty resolved string yields Uri.EMPTY instead of a parsed Uri.
	 */
	public Uri toResolvedUri(final String relativeName, boolean useRemote, int orientation) {
		Uri result = Uri.EMPTY;
		String resolvedUrl = resolveUrl(relativeName, useRemote, orientation);
		if(!StringUtils.isEmpty(resolvedUrl))
			result = Uri.parse(resolvedUrl);
		return result;
	}

}
