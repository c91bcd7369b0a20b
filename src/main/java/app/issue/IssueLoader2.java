/*
 * Loads an issue's data on the executor thread and reports the outcome through a CacheCallback.
 * load hands the work to the executor. loadIssue then fills the inherited issue field, either from
 * the archived copy in app storage or, when the network is up, from the API via IssueMapper, and
 * it requires the result to have assets. dispatchLoad then picks a path by issue kind: folio
 * content fetched through the shared IssueCache, an issue with a preview URL reported at once, or
 * metadata read from an encrypted cache file or a fresh download. onDradaVoStart and onWarning are
 * posted to the main-thread handler, while onDradaVoComplete is called on the worker thread.
 */
package app.issue;

import api.ApiService;
import app.cache.download.CacheCallback;
import app.cache.download.IssueCache;
import category.CategoryAdapter;
import app.host.Callback;
import app.ralsavia.PPApplication;
import app.crypto.AesStringCrypto;
import threading.Executor;
import threading.MenuHandler;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.HttpHelper;
import com.ralsavia.reader.util.PPUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class IssueLoader2 extends IssueFeedLoader {

    private final CategoryAdapter store;
    private final ApiService downloader;
    /**
     * Not final, unlike the other fields; it supplies the encrypted, fresh and root file locations
     * for an asset version.
     */
    private IssueCache pathResolver;
    private final Executor executor;
    /**
     * Every onDradaVoStart and onWarning call goes through this handler's post.
     */
    private final MenuHandler mainThread;

    public IssueLoader2(ApiService downloader, IssueCache pathResolver, Executor executor, MenuHandler mainThread, CategoryAdapter store) {
        this.store = store;
        this.downloader = downloader;
        this.pathResolver = pathResolver;
        this.executor = executor;
        this.mainThread = mainThread;
    }

    /**
     * Reads the plain file as UTF-8 text and returns it encrypted with the app key; copyEncrypted
     * writes this result into the cache.
     */
    public static byte[] readEncryptedBytes(File file) {
        String jsonContent = PPUtilities.readFileAsUtf8(file.getAbsolutePath());
        return AesStringCrypto.encryptWithAppKey(PPApplication.requireAppInstance().getApplicationContext(), jsonContent);
    }

    /**
     * Reads in 4096-byte chunks. If opening or reading throws, the trace is printed and the bytes
     * gathered so far are returned, so a missing file gives an empty array instead of an
     * exception.
     */
    private static byte[] readFileBytes(File input) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            InputStream is = new FileInputStream(input);
            try {
                byte[] tmp = new byte[4096];
                int len;
                while ((len = is.read(tmp)) != -1) {
                    bos.write(tmp, 0, len);
                }
            } finally {
                try {
                    bos.close();
                } catch (IOException e) {
                }
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    /**
     * Creates the parent folders of the encrypted cache path if needed, but not the file itself,
     * so callers check exists() or write the file.
     */
    private File prepareFile(String assetVersion) {
        File file = new File(pathResolver.getEncryptedPath(issue, assetVersion));
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * Completion is reported before the per-kind load starts, so onDradaVoComplete always
     * comes before onDradaVoStart or onWarning.
     */
    private void finishLoad(CacheCallback callback, Void unused) {
        callback.onDradaVoComplete(issue);
        dispatchLoad(callback);
    }

    /**
     * Any exception from loadIssue or its callback, including the no-assets case, becomes a posted
     * onWarning; finishLoad runs only after a successful load.
     */
    private void loadInBackground(boolean refresh, CacheCallback callback) {
        try {
            loadIssue(refresh, result -> finishLoad(callback, (Void) result));
        } catch (Exception exception) {
            notifyError(callback, exception);
        }
    }

    /**
     * With refresh false, an archived copy is used unless it is a preview of an unavailable issue.
     * For example, an archived preview whose isAvailable() is false falls through to the network.
     * Offline with no usable archive, issue is left unchanged and the asset check decides.
     */
    private void loadIssue(boolean refresh, Callback callback) throws Exception {
        IssueMapper mapper = new IssueMapper();
        PPArchivedIssue archivedIssue = PPApplication.requireAppInstance().getStorage().findIssue(issue.getPublicationId(), issue.getIssueId());

        if (!refresh && archivedIssue != null && (!archivedIssue.isIssuePreview() || issue.isAvailable())) {
            issue = mapper.applyArchivedIssue(issue, archivedIssue);
        } else if (new HttpHelper().isNetworkAvailable(PPApplication.requireAppInstance().getApplicationContext())) {
            // A network fetch of an issue already in storage is marked ARCHIVED; one not yet
            // stored is marked DOWNLOADABLE.
            PurchaseType purchaseType = null == archivedIssue ? PurchaseType.DOWNLOADABLE : PurchaseType.ARCHIVED;
            issue.setAccessType(purchaseType);
            issue = mapper.mapIssue(issue, downloader, store, refresh);
        }

        //check if issue has assets
        if (!issue.hasAssets()) {
            // Also reached when no source was tried, such as offline with no archive.
            throw new Exception("Unable to load data");
        } else {
            issue.markFullyDownloaded();

            //successfully loaded
            if (callback != null)
                callback.accept(null);
        }
    }

    /**
     * A missing cache file, or a decrypt that returns null, falls back to loadFromNetwork.
     */
    private void loadFromCache()  throws IOException, XmlPullParserException{
        File encryptedFile = prepareFile(issue.getAssetVersion());

        if (encryptedFile.exists()) {
            // decrypt the cached copy; if that fails, load the file again
            String content = readEncryptedString(encryptedFile);

            if (content == null) loadFromNetwork();
            else loadMetadata(new ByteArrayInputStream(content.getBytes()));
        } else loadFromNetwork();
    }

    /**
     * Online, it caches an encrypted copy of the fresh file and then parses the plain fresh file.
     * Offline, it parses the plain issue file under the root path, and opening it throws if that
     * file is absent.
     */
    private void loadFromNetwork()  throws IOException, XmlPullParserException {
        InputStream inputStream;

        //make sure the cache folder exists
        String assetVersion = issue.getAssetVersion();
        // Called only to create the cache folder; the returned file is discarded.
        prepareFile(assetVersion);

        if (new HttpHelper().isNetworkAvailable(PPApplication.requireAppInstance().getApplicationContext())) {
            // fetch a fresh copy, store it encrypted in the cache and read the plain file
            File plainTextFile = pathResolver.getFreshFile(assetVersion);
            // Encrypting before parsing lets the next loadFromCache find this version; any earlier
            // encrypted file for the version is overwritten.
            copyEncrypted(prepareFile(assetVersion), plainTextFile);

            inputStream = new FileInputStream(plainTextFile);
        } else {
            File cachedFile = new File(pathResolver.getIssueFilePathInRoot(issue, assetVersion));
            inputStream = new FileInputStream(cachedFile);
        }

        loadMetadata(inputStream);
    }

    /**
     * Posting keeps onWarning on the main-thread handler, whichever thread failed.
     */
    private void notifyError(CacheCallback callback, Exception exception) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onWarning(exception);
            }
        });
    }

    private void notifySuccess(CacheCallback callback, PPIssue loadedIssue) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onDradaVoStart(loadedIssue);
            }
        });
    }

    /**
     * Reached only when issue.isFolio(), which the PPIssueFolio casts rely on. The fetch is
     * asynchronous, so dispatchLoad returns before success is posted. A failed copy is only
     * printed, and success is still posted.
     */
    private void loadFolio(CacheCallback callback) {
        IssueCache.getCurrentInstance().getUrlAsync(((PPIssueFolio)issue).getFolioName(), new CacheCallback() {
            @Override
            public void onFileReady(String url, File file) {
                try {
                    // For example, a storage path of /a/b gives /a/b/Folio.xml.
                    String path = String.format("%s/Folio.xml", ((PPIssueFolio) issue).getFolioStoragePath());
                    PPUtilities.writeStreamToFile(new FileInputStream(file), path);

                } catch (IOException e) {
                    e.printStackTrace();
                }

                IssueLoader2.finishIssue(IssueLoader2.this, callback, issue);
            }
        });
    }

    /**
     * An issue with a preview URL needs no further loading here, so success is posted at once.
     */
    private void loadArchived(CacheCallback callback) {
        notifySuccess(callback, issue);
    }

    /**
     * The folio check comes first, so a folio that also has a preview URL takes the folio path.
     * Only synchronous exceptions are caught here; work in the folio callback runs later, outside
     * this try.
     */
    private void dispatchLoad(CacheCallback callback) {
        try {
            if (issue.isFolio()) {
                loadFolio(callback);
            } else if (issue.hasPreviewUrl()) {
                loadArchived(callback);
            } else {
                loadFromFile(callback);
            }
        } catch (Exception e) {
            notifyError(callback, e);
        }
    }

    /**
     * Runs on the calling thread, so onDradaVoStart is posted only after the metadata has been
     * parsed.
     */
    private void loadFromFile(CacheCallback callback)   throws IOException, XmlPullParserException {
        loadFromCache();
        notifySuccess(callback, issue);
    }

    private void copyEncrypted(File encryptedFile, File plainFile) throws IOException {
        FileOutputStream out = new FileOutputStream(encryptedFile);
        out.write(readEncryptedBytes(plainFile));
        out.close();
    }

    /**
     * Posts success for the given loader; the folio callback uses it.
     */
    static void finishIssue(IssueLoader2 loader, CacheCallback callback, PPIssue issue) {
        loader.notifySuccess(callback, issue);
    }

    /**
     * Returns whatever decryptWithAppKey gives; loadFromCache treats null as a failed decrypt and
     * loads the file again.
     */
    private static String readEncryptedString(File input) {
        byte[] content = readFileBytes(input);
        return AesStringCrypto.decryptWithAppKey(PPApplication.requireAppInstance().getApplicationContext(), content);
    }

    @Override
    public void load(CacheCallback callback, boolean bool) {
        // Returns at once. The boolean is the refresh flag, and true skips the archived copy.
        executor.execute(() -> loadInBackground(bool, callback));
    }

    @Override
    public void apply(Callback callback) throws Exception {
        // Runs on the caller's thread without refresh and lets exceptions propagate. It skips the
        // dispatch and the posting that load performs.
        loadIssue(false, callback);
    }
}
