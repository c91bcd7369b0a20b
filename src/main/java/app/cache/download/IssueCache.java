/*
 * Singleton that serves issue page images and URL-addressed files from an on-device cache,
 * downloading them when needed. For page images, fetchImage first looks in the issue directory,
 * then either renders locally through PdfCache or pushes a DownloadRequest onto a stack that one
 * long-lived worker thread drains, saving a PNG and reporting on the main thread. For URL files,
 * resolveFile maps a URL to an MD5-named entry plus a .ppfileinfo metadata file, revalidates stale
 * entries with conditional headers and unzips folio archives. getCachedUrlAsync runs that on a
 * five-thread pool and merges concurrent requests for one URL. getInstance must run before
 * getCurrentInstance, and issueStorage must be set through IssueCacheAccessor before external-root
 * paths are built.
 */
package app.cache.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.archive.IssueArchive;
import app.config.StringResources;
import app.ralsavia.PPApplication;
import app.issue.IssueFeedLoader;
import app.issue.IssueRequest;
import app.dradavo.PdfCache;
import app.storage.StorageManager;
import app.telemetry.StringUtils;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.HttpConnections;

import debug.Check;
import logging.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import app.cache.info.CacheFileInfo;
import app.audio.TaskRunner;

/**
 * Download manager class of issue images
 */
public class IssueCache {
  /**
   * Package-private so IssueCacheAccessor can assign it after construction.
   */
  IssueRequest settings;
  /**
   * Assigned through IssueCacheAccessor; getCacheRootDirectory dereferences it, so it must be set
   * before getIssueRootPath, getModelDirectory or getEncryptedPath is called.
   */
  StorageManager issueStorage;

  private static volatile IssueCache instance;

  private final Context context;
  private final FileHelper fileManager;
  /**
   * Size of the fixed pool shared by fetchImageAsync and the per-URL tasks started by
   * getCachedUrlAsync.
   */
  private final int threadCount = 5;
  private final ThreadPoolExecutor executor;

  /**
   * Pending page-image downloads and the monitor the worker waits on; being a stack, the most
   * recently pushed request is handled first.
   */
  private final Stack<DownloadRequest> requestQueue;
  /**
   * Maps each URL to the callbacks waiting on its in-flight download; an entry lives from the
   * first request until its UrlFetchTask removes it.
   */
  private final Map<String, List<CacheCallback>> callbacksByUrl;

  /**
   * Internal cache root, filesDir/cache; holds issue images, URL entries, their .ppfileinfo files
   * and the unzipped folder.
   */
  private File cacheDir;
  /**
   * Single worker created lazily by startWorker and cleared by RequestProcessor when it sees an
   * interrupt, so a later enqueue creates a fresh thread.
   */
  private Thread workerThread;
  /**
   * Default max age in seconds used by getUrlAsync: 60 * 30 = 1800, thirty minutes.
   */
  private final int cacheTimeout = 60 * 30;

  protected IssueCache(Context context) {
    this.executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(this.threadCount);
    this.requestQueue = new Stack<>();
    this.callbacksByUrl = Collections.synchronizedMap(new HashMap<>());

    this.context = context;
    this.fileManager = new FileHelper(context);

    // Creates filesDir/cache before any path helper builds on cacheDir.
    ensureCacheDirectory();
  }

  @Nullable
  private String getIfNoneMatchHeader(@Nullable CacheFileInfo fileInfo) {
    // Returns the validator stored under the If-None-Match key, or null when there is no metadata
    // or no such key.
    return fileInfo != null ? (String) fileInfo.get("If-None-Match") : null;
  }

  @Nullable
  private String getETag(@NonNull HttpURLConnection connection) {
    return connection.getHeaderField("ETag");
  }

  @NonNull
  private File getCacheRootDirectory() {
    File cacheDirectory;

    // External storage is used only with storage permission; otherwise the app's internal files
    // directory is the root.
    if (this.issueStorage.hasStoragePermissions(this.context)) {
      cacheDirectory = this.issueStorage.getExternalDir(true);
    } else {
      cacheDirectory = this.context.getFilesDir();
    }

    Check.verifyDirectory(cacheDirectory, "PPCache.checkCacheDirectory - An error occurs creating the files directory");

    return cacheDirectory;
  }

  /**
   * Precondition: getInstance(Context) must have created the instance first, otherwise this
   * dereferences null.
   */
  public static IssueCache getCurrentInstance() {
    instance.ensureCacheDirectory();

    return instance;
  }

  /**
   * Creates the singleton on first use and re-verifies the cache directory on every call, in case
   * it was removed.
   */
  public static IssueCache getInstance(Context context) {
    if (instance == null) {
      instance = new IssueCache(context);
    }

    instance.ensureCacheDirectory();

    return instance;
  }

  /**
   * Extracts a downloaded folio archive into its unzipped entry path, using the URL's .ppfileinfo
   * file for checksum data, and returns the extracted file wrapped with the archive's metadata, or
   * null when extraction yields nothing.
   */
  @Nullable
  private CachedFile unzipEntry(@NonNull CachedUrlRequest request, @NonNull CachedFile zipEntry) {
    String url = request.getUrl();
    CacheFileInfo fileInfo = zipEntry.getCacheInfo();

    String zipPath = this.getUnzippedEntry(url, fileInfo).getAbsolutePath();
    File checksumFile = getFileInfoFile(url);

    File unzippedFile = this.fileManager.unzipFile(zipPath, zipEntry, checksumFile, request.getFromCache());

    if (unzippedFile != null) {
      String parentPath = unzippedFile.getParent();

      // A file with no parent gets an empty relative path as its directory.
      File parent = (parentPath == null) ? new File("") : new File(parentPath);
      CachedFile result = new CachedFile(parent, unzippedFile.getName(), fileInfo);

      // Carries the archive's last-modified time over, so freshness checks on the unzipped file
      // match the download.
      if (fileInfo != null) {
        result.setLastModified(fileInfo.getLastModified());
      }

      return result;
    }

    return null;
  }

  /**
   * True only when the server sends a non-empty ETag equal to the stored If-None-Match value; for
   * example ETag "abc" against stored "abc" means unchanged, while a missing ETag never matches.
   */
  private boolean hasMatchingEtag(@NonNull CachedFile cached, HttpURLConnection connection) {
    String eTag = this.getETag(connection);
    String ifNoneMatchHeader = this.getIfNoneMatchHeader(cached.getCacheInfo());

    return !StringUtils.isEmpty(eTag) && eTag.equals(ifNoneMatchHeader);
  }

  /**
   * Reports true if any network reported by the system is connected, not only the active one; no
   * ConnectivityManager counts as offline.
   */
  private boolean isNetworkConnected() {
    ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null) {

      NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();

      for (NetworkInfo info : infos) {
        if (info.isConnected())
          return true;
      }
    }

    return false;
  }

  /**
   * The absolute path is passed in the url argument and the File argument is null, so callbacks
   * must read the path from the first parameter.
   */
  private static void notifyFileReady(@NonNull CacheCallback callback, @NonNull File file) {
    callback.onFileReady(file.getAbsolutePath(), null);
  }

  /**
   * Pool-thread entry point for fetchImageAsync; runs the same synchronous fetchImage.
   */
  private void processRequest(String issueHash, String publicationDefinitionHash, String titleId, int pageNumber, int maxWidth, int maxHeight, CacheCallback callback, int[] size) {
    fetchImage(issueHash, publicationDefinitionHash, titleId, pageNumber, maxWidth, maxHeight, callback, size);
  }

  private static void notifyRequestSuccess(@NonNull DownloadRequest request, @NonNull File file) {
    request.getCallback().onFileReady(file.getAbsolutePath(), null);
  }

  /**
   * Failure is reported with both a null path and a null exception.
   */
  private static void notifyRequestFailure(@NonNull DownloadRequest request) {
    request.getCallback().onUrlError(null, null);
  }

  /**
   * Runs on the worker thread: downloads the bitmap, stores it as PNG under the request's cache
   * path, and posts success with the stored path to the main thread. A null bitmap, any exception
   * or a file missing after the write all end in the failure callback.
   */
  private void processServerRequest(@NonNull DownloadRequest request) {
    String requestUrl = request.getUrl();
    String cachePath = request.getPath();

    try {
      ImageCache imageCache = new ImageCache();

      Bitmap bitmap = imageCache.downloadBitmap(requestUrl);

      if (bitmap != null) {
        this.putBitmapIntoCache(cachePath, bitmap, request.getIssue());

        File resultFile = this.getIssueFile(cachePath, request.getIssue());

        // Re-checks the file on disk because putBitmapIntoCache logs, rather than throws, a failed
        // rename.
        if (resultFile != null && resultFile.exists()) {
          PPApplication.runOnMain(() -> notifyRequestSuccess(request, resultFile));
          return;
        }
      }
    } catch (Exception e) {
      Log.e("Inkleaf", "PPCache.processServerRequest - Exception loading Bitmap from url: " + e);
    }

    PPApplication.runOnMain(() -> notifyRequestFailure(request));
  }

  /**
   * Creates the worker thread at most once per lifetime of the field and starts it only while it
   * is still in the NEW state, so repeated calls never start a thread twice.
   */
  private void startWorker() {
    if (this.workerThread == null) {
      this.workerThread = new Thread(new RequestProcessor());
      this.workerThread.setPriority(Thread.MAX_PRIORITY);
    }

    if (this.workerThread.getState() == Thread.State.NEW) {
      this.workerThread.start();
    }
  }

  /**
   * Sends conditional headers only when the file exists and has a recorded nonzero modification
   * time, so a first download is always unconditional.
   */
  private void applyConditionalHeaders(@NonNull CachedFile cached, @NonNull HttpURLConnection connection) {
    CacheFileInfo cacheInfo = cached.getCacheInfo();

    if (cached.exists() && cacheInfo != null && cacheInfo.getLastModified() != 0L) {
      cacheInfo.addConditionalHeaders(connection);
    }
  }

  /**
   * Starts the worker before queueing so the pushed request has a consumer; notifyAll wakes it if
   * it is waiting on an empty stack.
   */
  private void enqueueRequest(DownloadRequest request) {
    startWorker();

    synchronized (this.requestQueue) {
      // DownloadRequest does not override equals, so this only prevents the same request object
      // from being queued twice.
      if (!this.requestQueue.contains(request)) {
        this.requestQueue.push(request);
        this.requestQueue.notifyAll();
      }
    }
  }

  /**
   * Revalidates an existing entry: returns false when the server replies 304 or sends an ETag
   * matching the stored one (content unchanged), true when new content is available, and throws
   * IOException for any other status.
   */
  private boolean downloadToFile(@NonNull CachedUrlRequest req, @NonNull CachedFile dest) {
    try {
      HttpURLConnection connection = req.getConnection();
      this.applyConditionalHeaders(dest, connection);

      int status = connection.getResponseCode();

      if (status == HttpURLConnection.HTTP_NOT_MODIFIED)
        return false;

      if (status != HttpURLConnection.HTTP_OK) {
        throw new IOException("PPCache.downloadUrlToFile - " + connection.getURL() + " - http error code: " + status);
      }

      return !this.hasMatchingEtag(dest, connection);
    } catch (Throwable throwable) {
      // Rethrows the original throwable unchanged, so a checked IOException reaches resolveFile's
      // callers without being declared.
      throw sneakyThrow(throwable);
    }
  }

  // Rethrows any throwable, checked ones included, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Recomputes cacheDir from the context each time and creates filesDir/cache if missing.
   */
  private void ensureCacheDirectory() {
    this.cacheDir = new File(this.context.getFilesDir() + "/cache/");

    if (!this.cacheDir.exists()) {
      this.cacheDir.mkdirs();
    }

    Check.verifyDirectory(this.cacheDir, "PPCache.checkCacheDirectory - An error occurs creating the cache directory");
  }

  /**
   * Maps the active network to "wifi", "cellular", "ethernet", "unknown", or "none" when no
   * network is active; fetchImage compares the result with "wifi".
   */
  private String getNetworkType() {
    ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;

    if (networkInfo == null)
      return "none";

    switch (networkInfo.getType()) {
      case ConnectivityManager.TYPE_WIFI:
        return "wifi";
      case ConnectivityManager.TYPE_MOBILE:
      case ConnectivityManager.TYPE_MOBILE_MMS:
      case ConnectivityManager.TYPE_MOBILE_SUPL:
      case ConnectivityManager.TYPE_MOBILE_DUN:
      case ConnectivityManager.TYPE_MOBILE_HIPRI:
        return "cellular";
      case ConnectivityManager.TYPE_ETHERNET:
        return "ethernet";
      default:
        return "unknown";
    }
  }

  /**
   * Downloads the URL into the cache entry and, for folio archives, returns the extracted file
   * instead, which is null if extraction fails.
   */
  @Nullable
  private CachedFile fetchAndStore(@NonNull CachedUrlRequest request, @NonNull CachedFile cached) {
    String url = request.getUrl();
    // sets up the request's connection before downloading
    request.getConnection();

    CacheDownloader downloader = new CacheDownloader();
    CachedFile downloaded = downloader.download(request, cached);

    if (FileUtils.isFolioFile(url)) {
      return unzipEntry(request, downloaded);
    }

    return downloaded;
  }

  /**
   * Same as getFreshFile but opens the connection through the given factory.
   */
  public File getFileFromUrl(String url, ConnectionFactory connectionFactory) {
    CachedUrlRequest request = new CachedUrlRequest(url, connectionFactory);
    request.setCacheEnabled(true);

    return this.resolveFile(request);
  }

  /**
   * Encrypted copies live under the external-or-internal root: issue root path plus MD5 of the URL
   * plus ".enc".
   */
  public String getEncryptedPath(PPIssue currentIssue, String url) {
    return this.getIssueRootPath(currentIssue) + FileUtils.md5Hash(url) + ".enc";
  }

  /**
   * Entry file name is MD5(keyPrefix + url) in cacheDir, so the same URL under a different key
   * prefix gets a separate file.
   */
  @NonNull
  CachedFile createEntry(@NonNull String url, @NonNull CacheFileInfo fileInfo) {
    return new CachedFile(this.cacheDir, FileUtils.md5Hash(fileInfo.getKeyPrefix() + url), fileInfo);
  }

  public File getEntry(String url) {
    CacheFileInfo fileInfo = this.readFileInfo(url);
    return createEntry(url, fileInfo);
  }

  /**
   * Page image file: MD5 of the cache key inside cacheDir/<publicationId>/<issueId>/.
   */
  public File getIssueFile(String url, PPIssue currentIssue) {
    File directory = new File(this.getIssueDirectory(currentIssue));

    return new File(directory, FileUtils.md5Hash(url));
  }

  /**
   * Never returns null: a missing or unparsable .ppfileinfo yields an empty CacheFileInfo.
   */
  @NonNull
  public CacheFileInfo readFileInfo(@NonNull String url) {
    File info = getFileInfoFile(url);

    CacheFileInfo fileInfo = info.exists()
            ? CacheFileInfo.parse(FileUtils.readFileAsUtf8(info.getAbsolutePath())) : null;

    return fileInfo != null ? fileInfo : new CacheFileInfo();
  }

  /**
   * Opens a connection and returns its response header fields; an IOException is printed and
   * turned into an empty map.
   */
  @NonNull
  public Map getHeaders(@NonNull String url) {
    try {
      HttpConnections connections = new HttpConnections();
      HttpURLConnection connection = connections.openConnection2(url);

      return connection.getHeaderFields();
    } catch (Exception e) {
      // openConnection may throw an IOException without declaring it
      if (!(e instanceof IOException)) {
        throw (RuntimeException) e;
      }
      e.printStackTrace();
      return Collections.emptyMap();
    }
  }

  /**
   * Example: publication "p1", issue "i7" gives "<filesDir>/cache/p1/i7/"; this uses internal
   * cacheDir, unlike getIssueRootPath.
   */
  public String getIssueDirectory(PPIssue currentIssue) {
    return this.cacheDir + "/" + currentIssue.getPublicationId() + "/" + currentIssue.getIssueId() + "/";
  }

  public String getIssueFilePath(PPIssue currentIssue, String url) {
    String path = getIssueDirectory(currentIssue);
    return path + FileUtils.md5Hash(url);
  }

  /**
   * Under the storage root, with issue id before publication id, the reverse order of
   * getIssueRootPath.
   */
  public String getModelDirectory(IssueModel issueModel) {
    return getCacheRootDirectory() + "/" + issueModel.getIssueId() + "/" + issueModel.getPublicationId() + "/";
  }

  /**
   * Same layout as getIssueDirectory but rooted at getCacheRootDirectory, which may be external
   * storage.
   */
  public String getIssueRootPath(PPIssue currentIssue) {
    return getCacheRootDirectory() + "/" + currentIssue.getPublicationId() + "/" + currentIssue.getIssueId() + "/";
  }

  public String getIssueFilePathInRoot(PPIssue currentIssue, String url) {
    String path = getIssueRootPath(currentIssue);
    return path + FileUtils.md5Hash(url);
  }

  /**
   * Metadata file is named from the URL hash alone, without the key prefix used for the entry
   * itself.
   */
  @NonNull
  public File getFileInfoFile(@NonNull String url) {
    return new File(this.cacheDir, FileUtils.md5Hash(url) + ".ppfileinfo");
  }

  /**
   * Extraction target for folio archives: cacheDir/unzipped/MD5(keyPrefix + url).
   */
  @NonNull
  public CachedFile getUnzippedEntry(@NonNull String url, CacheFileInfo fileInfo) {
    return new CachedFile(this.cacheDir, "unzipped/" + FileUtils.md5Hash(fileInfo.getKeyPrefix() + url), fileInfo);
  }

  /**
   * Builds query parts only for positive sizes and joins them with "&" only when both are nonzero;
   * width 800, height 600 gives "width=800", "&", "height=600", and width 800, height 0 gives
   * "width=800" with no separator. The six values fill the resource format string in order.
   */
  String buildRequestUrl(String path, String titleId, int pageNumber, int width, int height) {
    String widthPart = width > 0 ? "width=" + width : "";
    String heightPart = height > 0 ? "height=" + height : "";
    String ampersand = (height == 0 || width == 0) ? "" : "&";

    return String.format(this.context.getString(StringResources.pageImageUrl), path, titleId, pageNumber, widthPart, ampersand, heightPart);
  }

  /**
   * Writes the bitmap as PNG to a temporary file and then renames it over the final name, so
   * readers never see a half-written image; creates the issue directory first.
   */
  public void putBitmapIntoCache(String imageUrl, Bitmap bitmap, PPIssue currentIssue) throws IOException {
    long startTime = System.currentTimeMillis();
    new File(this.getIssueDirectory(currentIssue)).mkdirs();

    File finalDest = this.getIssueFile(imageUrl, currentIssue);
    // A random suffix, possibly negative such as "<hash>.temp-1234", keeps concurrent writers of
    // the same image from sharing a temp file.
    File tempDest = new File(String.format("%s.temp%d", finalDest.getAbsolutePath(), new Random().nextInt()));

    try {
      FileOutputStream fos = new FileOutputStream(tempDest);
      BufferedOutputStream bos = new BufferedOutputStream(fos, 128 * 1024);

      bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
      bos.close();
      fos.close();

      // Removes any previous image so the rename can take its name.
      if (finalDest.exists()) {
        finalDest.delete();
      }

      if (!tempDest.renameTo(finalDest)) {
        Log.e("Inkleaf", "PPCache.putBitmapIntoCache - can't rename " + tempDest.getAbsolutePath() + " to " + finalDest.getAbsolutePath());
      }

      // Nulling the temp reference keeps the finally block from deleting it once the write
      // succeeded; if compress or close throws, the partial temp file is deleted.
      tempDest = null;
      Log.v("Inkleaf", "PPCache.putBitmapIntoCache - " + imageUrl + " in " + (System.currentTimeMillis() - startTime) + " ms");
    } finally {
      if (tempDest != null) {
        tempDest.delete();
      }
    }
  }

  File getCacheDir() {
    return this.cacheDir;
  }

  /**
   * Returns the extracted file entry for folio URLs when forceUnzip is true, otherwise the raw
   * downloaded entry; neither path is checked for existence.
   */
  @NonNull
  public CachedFile getEntryFor(@NonNull String url, Boolean forceUnzip) {
    CacheFileInfo fileInfo = readFileInfo(url);

    if (FileUtils.isFolioFile(url) && forceUnzip) {
      return getUnzippedEntry(url, fileInfo);
    } else {
      return createEntry(url, fileInfo);
    }
  }

  /**
   * Resolves one page image: a file already in the issue directory is reported at once on the main
   * thread; otherwise the page is rendered locally or queued for download. Exceptions reach
   * onUrlError on the calling thread.
   */
  public void fetchImage(String issueHash, String publicationDefinitionHash, String titleId, int pageNumber, int maxWidth, int maxHeight, CacheCallback callback, int[] size) {
    String cachePath = PdfCache.getInstance().buildCacheKey(issueHash, publicationDefinitionHash, titleId, pageNumber, maxHeight, maxWidth, null);
    IssueFeedLoader issueFeedLoader = new IssueFeedLoader();

    issueFeedLoader.withSize(issueHash, publicationDefinitionHash, size);

    PPIssue currentIssue = issueFeedLoader.getIssue();
    File cachedFile = this.getIssueFile(cachePath, currentIssue);

    // The cache hit skips the archive and network checks entirely.
    if (cachedFile != null && cachedFile.exists()) {
      PPApplication.runOnMain(() -> notifyFileReady(callback, cachedFile));
      return;
    }

    IssueArchive archive = PPApplication.requireAppInstance().getStorage();

    try {
      // With no archive available, neither a render nor a download is started.
      if (archive != null) {
        boolean issueInArchive = archive.hasIssue(issueHash, publicationDefinitionHash);
        // off wifi, the page is rendered locally when offline or when the issue is archived
        boolean renderLocally = this.getNetworkType().compareTo("wifi") != 0
                && (!this.isNetworkConnected() || issueInArchive);

        // Example: on cellular with the issue archived, or with no network at all, the page is
        // rendered locally; on wifi it is always downloaded.
        if (renderLocally) {
          PdfCache.getInstance().requestIssueRender(issueFeedLoader, cachePath, maxHeight, maxWidth, pageNumber, callback);
          return;
        }

        // The issue and publication hashes are passed as the path and title arguments of the URL
        // builder.
        String requestUrl = this.buildRequestUrl(issueHash, publicationDefinitionHash, pageNumber, maxWidth, maxHeight);
        DownloadRequest request = new DownloadRequest(requestUrl, cachePath, currentIssue, callback);

        this.enqueueRequest(request);
      }
    } catch (Exception e) {
      callback.onUrlError(null, e);
    }
  }

  /**
   * Runs fetchImage on the fixed pool, so callbacks other than main-thread ones arrive on a pool
   * thread.
   */
  public void fetchImageAsync(String issueHash, String publicationDefinitionHash, String titleId, int pageNumber, int maxWidth, int maxHeight, CacheCallback callback, int[] size) {
    this.executor.execute(() -> processRequest(issueHash, publicationDefinitionHash, titleId, pageNumber, maxWidth, maxHeight, callback, size));
  }

  /**
   * The get and put happen under the map's lock, so concurrent first calls for one URL start a
   * single download, and callers joining are never added to a list already taken.
   */
  public void getCachedUrlAsync(String url, int timeoutSeconds, CacheCallback callback) {
    synchronized (this.callbacksByUrl) {
      List<CacheCallback> callbacks = this.callbacksByUrl.get(url);

      if (callbacks != null) {
        if (callback != null)
          callbacks.add(callback);
      } else {
        List<CacheCallback> newList = new ArrayList<>();

        // A null callback still starts or joins the download, but nothing is notified for it.
        if (callback != null)
          newList.add(callback);

        Logger.debug("Adding callback list for url [" + url + "] - number of urls waiting for callback: " + this.callbacksByUrl.size());

        this.callbacksByUrl.put(url, newList);
        Logger.debug("PPCache.getCachedUrlAsync - adding new download task for url " + url + "; active download threads: " + this.executor.getActiveCount());

        // Only the first caller for a URL schedules a task; later callers just append to the list
        // until the task removes it.
        this.executor.execute(new UrlFetchTask(url, timeoutSeconds));
      }
    }
  }

  /**
   * Async fetch with the default thirty-minute max age.
   */
  public void getUrlAsync(String url, CacheCallback callback) {
    getCachedUrlAsync(url, this.cacheTimeout, callback);
  }

  /**
   * Offline lookup: returns the cached entry, or the extracted file for folio URLs, without any
   * network access.
   */
  public File getCachedFileOnly(@NonNull CachedUrlRequest request) {
    return getEntryFor(request.getUrl(), true);
  }

  /**
   * Returns the cached entry, refreshing it first when it is stale, caching is enabled and a
   * network is connected. Offline or when caching is disabled, the existing entry is returned as
   * is, whether or not it exists on disk.
   */
  @Nullable
  public File resolveFile(@NonNull CachedUrlRequest request) {
    String url = request.getUrl();
    int timeoutSeconds = request.getTimeoutSeconds();
    boolean connected = isNetworkConnected();

    CachedFile cached = getEntryFor(url, false);

    // Example: an entry older than the max age with caching on and wifi up is refreshed; the same
    // entry offline is returned unchanged.
    boolean shouldUpdate = cached.needsRefresh(timeoutSeconds) && request.getCacheEnabled() && connected;

    if (shouldUpdate) {
      // An unchanged server copy (304 or matching ETag) only bumps the entry's modification time,
      // so it counts as fresh for another max-age period; an empty entry always downloads.
      if (cached.hasContent() && !this.downloadToFile(request, cached)) {
        cached.setLastModified(System.currentTimeMillis());
      } else {
        // A failed folio extraction makes the whole lookup return null.
        cached = this.fetchAndStore(request, cached);
        if (cached == null) {
          return null;
        }
      }
    }

    // Folio URLs always resolve to the extracted file, even when no refresh happened.
    if (FileUtils.isFolioFile(url)) {
      return getUnzippedEntry(url, cached.getCacheInfo());
    }

    return cached;
  }

  @Nullable
  public File getFile(String url) {
    return resolveFile(new CachedUrlRequest(url));
  }

  /**
   * With enableCaching false no download is attempted and only the existing entry is returned.
   */
  @Nullable
  public File getFileWithMaxAge(String url, int timeoutSeconds, boolean enableCaching) {
    CachedUrlRequest request = new CachedUrlRequest(url);
    request.setTimeoutSeconds(timeoutSeconds);
    request.setCacheEnabled(enableCaching);

    return resolveFile(request);
  }

  @Nullable
  public File getFreshFile(String url) {
    CachedUrlRequest request = new CachedUrlRequest(url);
    request.setCacheEnabled(true);

    return resolveFile(request);
  }

  /**
   * Long-lived worker loop: waits for requests, pops and processes one at a time, and exits only
   * when interrupted.
   */
  private class RequestProcessor implements Runnable {
    @Override
    public void run() {
      while (true) {
        try {
          // The empty check happens under the lock, so a push cannot slip in before wait; the
          // second check guards against popping an empty stack.
          synchronized (IssueCache.this.requestQueue) {
            if (IssueCache.this.requestQueue.isEmpty()) {
              IssueCache.this.requestQueue.wait();
            }
          }

          // Pop happens outside the lock; the emptiness re-check handles a wakeup with nothing
          // queued.
          if (!requestQueue.isEmpty()) {
            DownloadRequest request = requestQueue.pop();

            if (request != null) {
              processServerRequest(request);
            }
          }

          // Clearing workerThread lets startWorker create a new thread after this one exits.
          if (Thread.interrupted()) {
            workerThread = null;
            return;
          }
        } catch (Exception ex) {
          // Exceptions, including InterruptedException from wait, are logged and the loop
          // continues.
          Log.e("Inkleaf", "PPPdfCache.processRequests - exception while processing ", ex);
        }
      }
    }
  }

  /**
   * Pool task that resolves one URL with the given max age and then hands the result to every
   * callback registered for it.
   */
  private class UrlFetchTask implements Runnable {
    private final String url;
    private final int maxAge;

    UrlFetchTask(String url, int maxAge) {
      this.url = url;
      this.maxAge = maxAge;
    }

    private void notifyCallbacks(List<CacheCallback> callbacks, Exception error, File file) {
      if (callbacks != null) {
        for (CacheCallback callback : callbacks) {
          // A null file without an exception is also reported as an error, with a null exception.
          if (error != null || file == null) {
            callback.onUrlError(url, error);
          } else {
            callback.onFileReady(url, file);
          }
        }
      }
    }

    /**
     * IOException and NullPointerException are captured and reported to callbacks; any other
     * exception propagates out of the task.
     */
    @Override
    public void run() {
      File result = null;
      Exception error = null;

      try {
        result = getFileWithMaxAge(url, maxAge, true);
      } catch (Exception ex) {
        // the download may throw an IOException without declaring it
        if (!(ex instanceof IOException) && !(ex instanceof NullPointerException)) {
          throw ex;
        }
        error = ex;
        Log.e("Inkleaf", "PPCache.getCachedUrlAsync - error while loading " + url, ex);
      }

      // Removes the URL's callback list under the map lock so later requests for the URL start a
      // new download.
      if (!callbacksByUrl.isEmpty()) {
        List<CacheCallback> callbacks;

        // Locks the map, so no caller can join this URL's list while it is removed.
        synchronized (callbacksByUrl) {
          Logger.debug("Removing callback list for url [" + url + "] - number of urls waiting for callback: " + callbacksByUrl.size());
          callbacks = callbacksByUrl.remove(url);
        }

        File finalResult = result;
        Exception finalResult2 = error;

        // Callbacks run through TaskRunner rather than on this pool thread.
        TaskRunner.getInstance().post(() -> notifyCallbacks(callbacks, finalResult2, finalResult));
      }
    }
  }
}
