/*
 * Hosts a web page in a WebView under an optional, configurable header. onCreate loads merged
 * configuration, derives the WebView background colour from the opacity and backgroundcolor
 * parameters in the intent URI's fragment (or the saved URI), registers a local broadcast receiver
 * and then calls init. init resolves and strips the URL, creates both WebView clients, wires the
 * WebView and header through setupWebView and loads the page. The protected flags that shape the
 * header and URL are read during init, so they take effect only if set before it runs. Lifecycle
 * callbacks call into page JavaScript, and onDestroy unregisters the receiver and destroys the
 * WebView.
 */
package app.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.download.IssueCache;
import app.config.AppLayoutIds;
import app.config.AppViewIds;
import app.config.StringResources;
import app.host.AppConfiguration;
import app.images.BitmapLoader;
import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;
import app.telemetry.StringUtils;

import checks.ViewAssert;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.MergedDataLoader;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.view.PPWebView;

import pagehost.WebViewHolder;

import java.io.File;
import java.io.IOException;

import ui.webview.ActivityWebViewClient;
import ui.webview.FullscreenChromeClient;

public abstract class WebHeaderActivity extends FragmentActivity {
	/**
	 * Computed when the object is constructed, before onCreate, from the configured header height
	 * converted from dp to pixels. setWindowSize uses this value, while setHeader recomputes its
	 * own.
	 */
	protected final int headerHeight = PPApplication.dpToPx(AppConfiguration.getInstance().getUiBrowserHeaderHeight());
	/**
	 * Pixel margin used to enlarge the close button's touch area in addCloseButton.
	 */
	private final int touchMargin = 50;
	protected boolean showLogo;
	protected boolean centerTitle;
	protected boolean headerVisible;
	/**
	 * When true, init swaps the page URL for the cached issue's index.html if that file exists.
	 */
	protected boolean useLocalFile;
	/**
	 * Page address after optional local resolution and fragment stripping. setupWebView,
	 * openExternal and onSaveInstanceState all read it.
	 */
	private String url;
	private final MergedDataLoader configStore = new MergedDataLoader();
	private BitmapLoader imageLoader;
	private WebViewHolder webViewHelper;
	protected boolean showClose;
	/**
	 * Clears the cache and replaces the page with a blank one before the default back handling.
	 * webView must already be set by init.
	 */
	@Override
	public void onBackPressed()
	{
		webView.clearCache(true);
		webView.loadUrl("about:blank");
		super.onBackPressed();
	}

	private ProgressBar progressBar;
	/**
	 * Set at the end of onCreate's colour parsing and applied to the WebView in setupWebView, so
	 * it must be computed before init.
	 */
	private int backgroundColor;
	private ReaderHost app;
	/**
	 * Opaque white. Only its RGB part is used, as the colour when the URI gives no
	 * backgroundcolor; the alpha always comes from the opacity parameter.
	 */
	protected int defaultBackgroundColor = 0xFFFFFFFF;
	/**
	 * Assigned in setupWebView. Several lifecycle and navigation methods use it without a null
	 * check, so they rely on init having run.
	 */
	private WebView webView;
	/**
	 * Created in the constructor, registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver configReceiver;
	/**
	 * True only when the configuration string "from-plist" equals "true" ignoring case; null or
	 * any other value gives false. It decides whether the header background, logo and close icon
	 * come from configured URLs or from the home folder's assets.
	 */
	private boolean isFromPlist() {
		String urlMode = AppConfiguration.getInstance().getString2("from-plist");
		return urlMode != null && urlMode.equalsIgnoreCase("true");
	}

	/**
	 * Always uses the home folder asset, whatever isFromPlist returns.
	 */
	private void addBackButton(FrameLayout header) {
		String path = FileUtils.getHomeFolderPath() + "/assets/ui-browser-back-icon.png";

		setIconImage(header, AppViewIds.browserBackButton, path);
	}

	/**
	 * If the bitmap can't be decoded, for example when the file is missing, the background view is
	 * left as it is.
	 */
	private void setHeaderBackground(FrameLayout header) {
		ImageView background = header.findViewById(AppViewIds.browserHeaderBackground);
		String path = FileUtils.getHomeFolderPath() + "/assets/ui-browser-header-background.png";
		String filePath;
		if (isFromPlist())
			filePath = downloadHeaderFile("header-url");
		else
			filePath = path;
		Bitmap headerBackgroundImage = BitmapFactory.decodeFile(filePath);

		if (headerBackgroundImage != null)
			setHeaderBackgroundImage(background, headerBackgroundImage);
	}

	/**
	 * The click listener and the enlarged hit area are posted to the header, so they run after
	 * layout, when getHitRect and getRight report laid-out positions. The icon itself is set at
	 * once.
	 */
	private void addCloseButton(FrameLayout header) {
		final View headerLayout = header;

		String path = FileUtils.getHomeFolderPath()+"/assets/ui-browser-close-icon.png";
		String filePath = isFromPlist()?downloadHeaderFile("close-icon-url"):path;

		ImageView btnClose = header.findViewById(AppViewIds.browserCloseButton);
		header.post(new Runnable(){
			@Override
			public void run() {
				btnClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
				// enlarge the touchable area of the close button
				Rect delegateArea = new Rect();
				btnClose.getHitRect(delegateArea);
				delegateArea.left += headerLayout.getRight() - touchMargin;
				// Integer division, so with touchMargin 50 the top moves by 25 pixels.
				delegateArea.top += touchMargin / 2;
				delegateArea.right += headerLayout.getRight() + touchMargin;
				// The compound assignment narrows the double result back to int, so 50 * 1.5 adds
				// 75 pixels.
				delegateArea.bottom += touchMargin * 1.5;
				TouchDelegate touchDelegate = new TouchDelegate(delegateArea, btnClose);
				// getParent returns a ViewParent; only a View can hold a TouchDelegate, so other
				// parents get none.
				if (View.class.isInstance(btnClose.getParent())) {
					((View) btnClose.getParent()).setTouchDelegate(touchDelegate);
				}
			}
		});
		setIconDrawable(btnClose, filePath);
	}

	/**
	 * Uses the home folder asset regardless of isFromPlist, like the back and open-in-browser
	 * buttons.
	 */
	private void addForwardButton(FrameLayout header) {
		String path = FileUtils.getHomeFolderPath()+"/assets/ui-browser-forward-icon.png";
		setIconImage(header, AppViewIds.browserForwardButton, path);
	}

	/**
	 * The logo comes from the "logo-url" configuration entry when isFromPlist is true, otherwise
	 * from the home folder asset.
	 */
	private void addHeaderLogo(FrameLayout header) {
		ImageView headerLogo = header.findViewById(AppViewIds.browserHeaderLogo);

		String path = FileUtils.getHomeFolderPath()+"/assets/ui-browser-header-logo.png";

		String filePath;
		if (isFromPlist())
			filePath = downloadHeaderFile("logo-url");
		else
			filePath = path;

		setIconDrawable(headerLogo, filePath);
	}

	private void addOpenInBrowserButton(FrameLayout header) {
		String path = FileUtils.getHomeFolderPath()+"/assets/ui-browser-open-in-browser-icon.png";
		setIconImage(header, AppViewIds.browserOpenExternalButton, path);
	}

	private void setIconImage(FrameLayout header, int id, String imageName) {
		ImageView imageView = header.findViewById(id);
		setIconDrawable(imageView, imageName);
	}

	private String resolveLocalUrl(String url) {
		try {
			PPIssue issue = PPApplication.requireAppInstance().getIssueInfo();
			String assetUrl = issue.getAssetUrl(this.url);
			String localPath = IssueCache.getCurrentInstance().getIssueFilePath(issue, assetUrl);
			localPath += "/index.html";
			File file = new File(localPath);
			if (file.exists()) {
				String query = Uri.parse(url).getQuery();
				url = String.format("file://%s%s", localPath, query != null? "?" + query : "");
			}
		} catch (NullPointerException e) {
		}
		return url;
	}

	/**
	 * Does nothing until webView is assigned; setupWebView calls it only after the assignment.
	 */
	private void setHardwareAcceleration(boolean accelerated) {
		if (webView != null)
			webView.setLayerType(accelerated ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * The background's layout params must be FrameLayout params, or the cast throws. Its height
	 * comes from the bitmap's pixel height passed through dpToPx, as though it were in dp.
	 */
	private void setHeaderBackgroundImage(ImageView background, Bitmap bitmap) {
		FrameLayout.LayoutParams currentLayout = (FrameLayout.LayoutParams) background.getLayoutParams();
		currentLayout.width = FrameLayout.LayoutParams.MATCH_PARENT;
		currentLayout.height = PPApplication.dpToPx(bitmap.getHeight());
		currentLayout.gravity = Gravity.FILL;
		Log.v("Ralsavia", "PPAbstractHeaderActivity.setHeaderBackgroundImage - layout size " + currentLayout.width + "x" + currentLayout.height);
		background.setLayoutParams(currentLayout);
		background.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	/**
	 * imageLoader is created in onCreate, so this must not run earlier. A null drawable leaves the
	 * view's current image in place.
	 */
	private void setIconDrawable(ImageView imageView, String path) {
		BitmapDrawable icon = imageLoader.loadFile(path, 24);
		if (icon != null)
			imageView.setImageDrawable(icon);
	}

	/**
	 * Reads the URL stored under the given configuration key and asks the current IssueCache for
	 * its file. On any exception it logs a warning and returns the configured URL string itself,
	 * which the caller then uses as a file path.
	 */
	private String downloadHeaderFile(String urlName) {
		String url = AppConfiguration.getInstance().getString2(urlName);
		try {
			url = IssueCache.getCurrentInstance().getFile(url).getAbsolutePath();
		}
		catch(Exception e)
		{
			Log.w("Ralsavia", "PPAbstractHeaderActivity.loadHeaderCloseButton - warning: Can't download the following header file: " + url + " - " + e);
		}
		return url;
	}

	/**
	 * The receiver runs the page's configuration hook inside a JavaScript try block, so a page
	 * without that object doesn't raise an error. It skips the call while webView is unset, which
	 * is possible because registration happens in onCreate before init.
	 */
	public WebHeaderActivity() {
		configReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (webView != null)
					webView.loadUrl("javascript:try { Ralsavia.onConfigurationUpdated(); } catch(e) {};");
			}
		};
	}
	/**
	 * The order matters here. The content view is set before the findViewById calls, and
	 * imageLoader and backgroundColor are ready before init, which builds the header and applies
	 * the colour.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("Ralsavia", "PPWebActivity.onCreate");
		super.onCreate(savedInstanceState);
		configStore.loadMergedData(AppConfiguration.getInstance(), this);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		imageLoader = new BitmapLoader(getResources(), getAssets());
		this.app = (ReaderHost) getApplication();

		this.setContentView(AppLayoutIds.activityWeb);
		progressBar = findViewById(AppViewIds.browserProgressBar);

		Intent intent = getIntent();
		Uri data = null;
		String colorString = "";

		// The restored URI only affects the colour and opacity below. init still reads the
		// intent's own data. An empty saved string becomes Uri.EMPTY.
		if (savedInstanceState != null) {
			String savedData = savedInstanceState.getString("PPWebActivity.data");
			if (!StringUtils.isNullOrEmpty(savedData)) {
				data = Uri.parse(savedData);
			} else {
				data = Uri.EMPTY;
			}
		} else {
			data = intent.getData();
		}
		// Masks off the alpha, so the default 0xFFFFFFFF becomes "#FFFFFF".
		colorString = String.format("#%06X", (0xFFFFFF & defaultBackgroundColor));
		int alpha = 255;
		if (data != null) {
			String opacityString = PPUtilities.getQueryParameter2(data.getFragment(), "opacity");
			if (opacityString != null && opacityString.length() > 0) {
				// Opacity is on a 0–10 scale, for example 5 gives (int) 127.5 = 127. A non-numeric
				// value keeps the background opaque.
				try {
					alpha = (int) (255.0 * Integer.parseInt(opacityString) / 10);
				} catch (NumberFormatException e) {
					// Invalid opacity value, keep opaque
				}
			}
			// Any backgroundcolor value replaces the default, even one too short to parse, in
			// which case the white defaults below are kept.
			String tempColor = PPUtilities.getQueryParameter2(data.getFragment(), "backgroundcolor");
			if (tempColor != null) {
				colorString = tempColor;
			}
		}
		// White by default. For example, opacity=5 and backgroundcolor=1A2B3C give Color.argb(127,
		// 26, 43, 60). The '#' is optional, and characters after the first six hex digits are
		// ignored.
		int r = 255;
		int g = 255;
		int b = 255;
		if (colorString != null && colorString.replace("#", "").length() >= 6) {
			colorString = colorString.replace("#", "");
			// After '#' is removed, six hex digits are read; a shorter colour keeps the white
			// defaults, and a non-hex one throws here.
			r = Integer.parseInt(colorString.substring(0, 2), 16);
			g = Integer.parseInt(colorString.substring(2, 4), 16);
			b = Integer.parseInt(colorString.substring(4, 6), 16);
		}
		Log.d("Ralsavia", "PPWebActivity.onCreate - backgroundcolor: " + colorString + ", alpha: " + alpha + ", r: " + r + ", g: " + g + ", b: " + b);
		// a fully transparent background is raised to the minimal alpha
		backgroundColor = Color.argb(alpha != 0 ? alpha : 1, r, g, b);

		// Only in-process broadcasts with this action reach the receiver; onDestroy unregisters
		// it.
		LocalBroadcastManager.getInstance(this).registerReceiver(configReceiver, new IntentFilter("FirebaseService.configurationUpdate"));

		// Runs last, after the layout, progress bar, image loader and background colour are in
		// place.
		init();
	}
	public ProgressBar getProgressBar() {
		return progressBar;
	}
	/**
	 * Extension point: override this method and apply the layout params you want.
	 * @param params The layout params received from the system.
	 * @return The layout params modified by you or not.
	 */
	protected abstract WindowManager.LayoutParams applyWindowLayoutParams(WindowManager.LayoutParams params);
	/**
	 * Overridable factory that init calls once, before setupWebView installs the result.
	 */
	protected  WebChromeClient createChromeClient(WebView webView) {
		return new FullscreenChromeClient(this, webView);
	}
	/**
	 * Takes a View so it can serve as a layout click handler.
	 */
	public void close(View v) {
		Log.d("Ralsavia", "PPAbstractWebViewActivity.close");
		finish();
	}
	/**
	 * Does nothing when the WebView has no history; webView must already be set.
	 */
	public void goBack(View v) {
		Log.d("Ralsavia", "PPAbstractWebViewActivity.goBack - can go? " + webView.canGoBack());
		if (webView.canGoBack())
			webView.goBack();
	}
	/**
	 * Does nothing when there is no forward history.
	 */
	public void goForward(View v) {
		Log.d("Ralsavia", "PPAbstractWebViewActivity.goForward - can go? " + webView.canGoForward());
		if (webView.canGoForward())
			webView.goForward();
	}
	/**
	 * Reads the URI from the intent, never from saved state, so the intent must carry data or
	 * toString throws. this.url is resolved and stripped before setupWebView, which reads it.
	 */
	public void init() {
		Uri data = getIntent().getData();
		String urlString = data.toString();

		this.url = urlString;

		if (useLocalFile)
			this.url = resolveLocalUrl(this.url);
		this.url = PPUtilities.stripFragment(this.url);

		PPWebView wView = findViewById(AppViewIds.browserWebView);
		WebViewClient wClient = createWebViewClient(wView);
		WebChromeClient wcClient = createChromeClient(wView);
		setupWebView(wView, wClient, wcClient);

		loadUrl(url);
	}
	/**
	 * webView is assigned first, because setHardwareAcceleration and the lines after it use it.
	 * Boolean.parseBoolean yields true only for "true" ignoring case, so whenever a URL is
	 * present, a missing or other hwacceleration value selects the software layer.
	 */
	public void setupWebView(final WebView wView, WebViewClient wClient, WebChromeClient wcClient) {
		this.webView = wView;
		this.webViewHelper = new WebViewHolder(wView);
		String urlString = url;

		if (urlString != null) {
			boolean hwString = Boolean.parseBoolean(PPUtilities.getQueryParameter2(urlString, "hwacceleration"));

			setHardwareAcceleration(hwString);
		}
		webView.setBackgroundColor(backgroundColor);
		setHeader();

		webView.setWebViewClient(wClient);
		webView.setWebChromeClient(wcClient);
	}
	public void loadUrl(String url) {
		String baseUrl = PPApplication.getLocalBaseUrl();
		if (baseUrl == null && !url.contains(":")) {
			app.getResources().getString(StringResources.webLoadErrorTitle);
			if (url.contains("gallery.html")) {
				app.getResources().getString(StringResources.galleryLoadErrorTitle);
				app.getResources().getString(StringResources.loadErrorMessage);
			} else {
				app.getResources().getString(StringResources.pageLoadErrorTitle);
				app.getResources().getString(StringResources.loadErrorMessage);
			}

			Log.e("Ralsavia", "PPWebActivity.loadUrl - HomeBaseUrl is null");
			return;
		}

		// Need absolute urls, so only append base url if it is a relative url
		if (!url.contains(":") && baseUrl != null)
			url = PPApplication.combinePath(baseUrl, url);

		Log.d("Ralsavia", "PPWebActivity.loadUrl - " + url);
		int startString = url.lastIndexOf('/');
		String basePath = startString > 0 ? url.substring(0, startString) : url;
		Log.d("Ralsavia", "PPWebActivity.loadUrl - url: " + url + ", baseUrl: " + basePath);

		webView.loadUrl(url);
	}
	/**
	 * Overridable factory that init calls before setupWebView.
	 */
	protected  WebViewClient createWebViewClient(WebView webView) {
		return new ActivityWebViewClient(this, webView);
	}
	/**
	 * The header view must exist in the layout. When hidden it is made invisible and its height
	 * set to 0, so it takes no space. The navigation buttons are added only when centerTitle is
	 * set, and the logo must then have RelativeLayout params for its centring rule.
	 */
	protected void setHeader() {
		FrameLayout header = (FrameLayout) findViewById(AppViewIds.browserHeader);
		ViewAssert.checkNotNull(header);
		header.setVisibility(headerVisible ? View.VISIBLE : View.INVISIBLE);
		Log.v("Ralsavia", "PPAbstractHeaderActivity.setHeader - setVisibility: " + headerVisible);
		if (headerVisible) {
			setHeaderBackground(header);

			if (showLogo)
				addHeaderLogo(header);
			if (centerTitle) {
				// center the logo and add the navigation buttons
				final ImageView headerLogo = (ImageView) header.findViewById(AppViewIds.browserHeaderLogo);
				RelativeLayout.LayoutParams headerLayoutParams = (RelativeLayout.LayoutParams) headerLogo.getLayoutParams();
				headerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				headerLogo.setLayoutParams(headerLayoutParams);

				addForwardButton(header);
				addBackButton(header);
				addOpenInBrowserButton(header);
			}
			if (showClose)
				addCloseButton(header);
		}
		int headerHeight = headerVisible ? PPApplication.dpToPx(AppConfiguration.getInstance().getUiBrowserHeaderHeight()) : 0;
		ViewGroup.LayoutParams headerLayoutParams = header.getLayoutParams();
		headerLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
		headerLayoutParams.height = headerHeight;
		header.setLayoutParams(headerLayoutParams);
	}
	/**
	 * Sizes the window from the intent URI's fragment, so that URI must be non-null. A four-part
	 * ppbi sets the container margins and then cancels ppbw and ppbh; non-numeric ppbi parts
	 * throw. ppbw is made positive and both ppbw and ppbh are converted from dp and capped at the
	 * parent's size. The window shrinks only when one dimension is smaller than both the parent
	 * and the screen. For example, with a 1920-pixel parent, a 150-pixel header and ppbh
	 * converting to 800, the window height becomes 950, while the width stays MATCH_PARENT.
	 */
	public void setWindowSize() {
		final int headerHeight = (headerVisible ? this.headerHeight : 0);
		boolean applyMargin = headerVisible && headerHeight > 0;
		// Only with a visible header of positive height is the WebView pushed down by that height;
		// the WebView must use RelativeLayout params.
		if (applyMargin && webView != null) {
			RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
			webViewParams.topMargin = headerHeight;
		}
		RelativeLayout pageHostView = (RelativeLayout) findViewById(AppViewIds.browserContainer);
		ViewAssert.checkNotNull(pageHostView);
		FrameLayout parentView = (FrameLayout) pageHostView.getParent();

		int windowWidth = parentView.getWidth();
		int windowHeight = parentView.getHeight() - headerHeight;
		boolean setPortrait = false;
		boolean setLandscape = false;

		Uri url = getIntent().getData();
		String orientationFragment = PPUtilities.getQueryParameter2(url.getFragment(), "orientation");

		setPortrait = "portrait".equalsIgnoreCase(orientationFragment);
		setLandscape = "landscape".equalsIgnoreCase(orientationFragment);
		if (setPortrait || setLandscape)
			setRequestedOrientation(setPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		String sbpw = PPUtilities.getQueryParameter2(url.getFragment(), "ppbw"); // sbpw == Set Browser Width
		String sbph = PPUtilities.getQueryParameter2(url.getFragment(), "ppbh"); // sbph == Set Browser Height
		String sbpi = PPUtilities.getQueryParameter2(url.getFragment(), "ppbi"); // sbpi == Set Browser Insets (top,left,bottom,right)
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight() - headerHeight;
		if (sbpi != null) {
			String[] sbpiDimensions = sbpi.split(",");
			if (sbpiDimensions != null && sbpiDimensions.length == 4) {
				FrameLayout.LayoutParams pageHostLayout = (FrameLayout.LayoutParams) pageHostView.getLayoutParams();
				pageHostLayout.topMargin = Integer.parseInt(sbpiDimensions[0]);
				pageHostLayout.leftMargin = Integer.parseInt(sbpiDimensions[1]);
				pageHostLayout.bottomMargin = Integer.parseInt(sbpiDimensions[2]);
				pageHostLayout.rightMargin = Integer.parseInt(sbpiDimensions[3]);
				pageHostView.setLayoutParams(pageHostLayout);

				WindowManager.LayoutParams windowLayoutParams = applyWindowLayoutParams(getWindow().getAttributes());

				getWindow().setAttributes(windowLayoutParams);
				Log.d("Ralsavia", "PPWebActivity.setWindowSize - ?ppbi=" + pageHostLayout.topMargin + "," + pageHostLayout.leftMargin + "," + pageHostLayout.bottomMargin + "," + pageHostLayout.rightMargin);
				sbpw = null;
				sbph = null;
			} else {
				Log.w("Ralsavia", "PPWebActivity.setWindowSize - ?ppbi=" + sbpi + " (expects top,left,bottom,right instead)");
			}
		}
		if (sbpw != null) {
			int w = 0;
			try {
				w = Integer.parseInt(sbpw);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			w = PPApplication.dpToPx((w < 0 ? (w * -1) : w));
			windowWidth = Math.min(w, windowWidth);
			Log.d("Ralsavia", "PPWebActivity.setWindowSize - ppbw: " + w + ", actual: " + windowWidth);
		}
		if (sbph != null) {
			int h = 0;
			try {
				h = Integer.parseInt(sbph);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			h = PPApplication.dpToPx(h);
			windowHeight = Math.min(h, windowHeight);
			Log.d("Ralsavia", "PPWebActivity.setWindowSize - ppbh: " + h + ", actual: " + windowHeight);
		}
		Log.v("Ralsavia", "PPAbstractWebViewActivity.setWindowSize - screen: " + screenWidth + "x" + screenHeight + ", window: " + parentView.getWidth() + "x" + (parentView.getHeight() - headerHeight) + ", header: " + headerHeight + ", ppbw: " + sbpw + ", ppbh: " + sbph + ", resized: " + windowWidth + "x" + windowHeight);
		if ((windowWidth < parentView.getWidth() && windowWidth < screenWidth)
				|| (windowHeight < parentView.getHeight() - headerHeight && windowHeight < screenHeight)) {
			windowWidth = windowWidth < parentView.getWidth() ? windowWidth : WindowManager.LayoutParams.MATCH_PARENT;
			windowHeight = windowHeight < parentView.getHeight() - headerHeight ? windowHeight + headerHeight : WindowManager.LayoutParams.MATCH_PARENT;
			getWindow().setLayout(windowWidth, windowHeight);

			WindowManager.LayoutParams windowLayoutParams = applyWindowLayoutParams(getWindow().getAttributes());
			getWindow().setAttributes(windowLayoutParams);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * The receiver is unregistered and the WebView blanked and destroyed before the default
	 * teardown. webView must already be set.
	 */
	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(configReceiver);
		webView.clearCache(true);
		webView.loadUrl("about:blank");
		webView.destroy();

		super.onDestroy();
	}
	/**
	 * The page is told to pause before the application is notified and the default pause runs.
	 */
	@Override
	protected void onPause() {
		webView.loadUrl( "javascript:try { Ralsavia.pauseActivity(); } catch(e) {};");
		PPApplication.onActivityPaused(this);
		super.onPause();
	}
	/**
	 * The application is notified first. The JavaScript call is skipped while webView is unset.
	 */
	@Override
	protected void onResume() {
		PPApplication.onActivityResumed(this);
		if (webView != null)
			webView.loadUrl( "javascript:try { Ralsavia.resumeActivity(); } catch(e) {};");
		super.onResume();
	}
	/**
	 * onCreate reads this value back, but only for the background colour and opacity.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the original intent URI, fragment included, so colour and opacity survive recreation.
		Uri data = getIntent().getData();
		// Falls back to this.url when the intent has no data.
		outState.putString("PPWebActivity.data", data != null ? data.toString() : url);
	}
	/**
	 * Opens the resolved, fragment-stripped URL outside this activity, then finishes through
	 * close.
	 */
	public void openExternal(View v) {
		Log.d("Ralsavia", "PPAbstractWebViewActivity.openExternal ");
		PPApplication.openUrl(this, url);
		this.close(v);
	}
}
