/*
 * Turns an HTML snippet into a share Intent. shareHtmlText parses the snippet, collects and strips
 * every img src, puts the remaining text in EXTRA_TEXT, then shows a progress dialog while
 * IssueCache fetches each image asynchronously. The CacheCallback methods handle each URL's
 * outcome: successful downloads are copied to a package-named folder on external storage and their
 * file URIs collected, while failed URLs are dropped. When the last pending URL is removed,
 * shareContent attaches the URIs and starts the intent for a result. The urls list is the only
 * completion counter, so every requested URL must produce exactly one callback.
 */
package com.ralsavia.reader.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;

import app.cache.download.CacheCallback;
import app.cache.download.IssueCache;
import app.config.StringResources;
import app.telemetry.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Builds a share Intent from HTML text: the images referenced by the text are downloaded, copied to external
 * storage and attached to the Intent as file:// URIs.
 */
public class ShareIntentBuilder extends CacheCallback {

    private final IssueCache downloader;
    private final Context context;
    private final FileHelper fileWriter;
    /**
     * Holds the pending image URLs. Entries are removed as callbacks arrive, and an empty list
     * triggers sharing.
     */
    private final List urls;
    private final ArrayList imageUris;
    private final Intent intent;
    /**
     * Created in showProgress and dismissed in shareContent, so shareContent must only run after
     * showProgress.
     */
    private ProgressDialog progressDialog;


    /**
     * Constructor with standard helpers.
     */
    public ShareIntentBuilder(Context context, Intent intent) {
        this(context, intent, new ArrayList(), new ArrayList(), IssueCache.getCurrentInstance(), new FileHelper(context));
    }

    /**
     * Constructor with list of urls (references to images of the issue view to be attached to the Intent), plus a list
     * of Uris (the temp Images in file:// to be attached to the Intent) plus references to "helper" objects
     */
    public ShareIntentBuilder(Context context, Intent intent, List urls, ArrayList imageUris2, IssueCache downloader,
            FileHelper fileWriter) {
        super();
        this.context = context;
        this.intent = intent;
        this.urls = urls;
        this.imageUris = imageUris2;
        this.downloader = downloader;
        this.fileWriter = fileWriter;
    }

    /**
     * Adds the downloaded image to the list of images to be attached to the outgoing Intent
     * 
     * @param url The original URL
     * @param imageFile The FILE of the image
     */
    private void saveImage(String url, File imageFile) {
        File mediaStorageDir = Environment.getExternalStorageDirectory();

        String packageName = FileUtils.getPackageInfo2(context).packageName;

        // create the full path to the file to be saved
        File mediaStorageDir2 = new File(mediaStorageDir, packageName);
        // create the directory if it does not exist
        if (!mediaStorageDir2.exists()) {
            mediaStorageDir2.mkdir();
        }
        // replace these characters which could cause problems
        String filename = Uri.parse(url).getPath().replace("/", "_").replace("\\", "_");
        File file = new File(mediaStorageDir2, filename + ".png");
        String copyAbsolutePath = imageFile.getAbsolutePath();

        // Copy the image and attach the URI of the copy to the intent
        String copyToPath = fileWriter.copyFileFrom(copyAbsolutePath, file);
        // An empty result means the copy failed, and that image is left out of the share.
        if (!StringUtils.isEmpty(copyToPath)) {
            Uri computedUri = Uri.fromFile(new File(copyToPath));
            this.imageUris.add(computedUri);
        }

    }

    private void onImageDone(String url) {
        // remove drops the first equal entry, so an image referenced twice needs two callbacks
        // before the list empties.
        this.urls.remove(url);
        if (this.urls.isEmpty()) {
            this.shareContent();
        }
    }

    /**
     * The callback - "open" the Intent
     */
    private void shareContent() {
        progressDialog.dismiss();
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        ((Activity)context).startActivityForResult(intent, 84);
    }

    private void showProgress() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(StringResources.progressMessage));
        progressDialog.setIndeterminate(true);
        // The dialog is shown before any download starts, so a callback that arrives immediately
        // still finds a dialog to dismiss.
        progressDialog.show();

        for (String url : (List<String>)this.urls) {
            this.downloader.getUrlAsync(url, this);
        }
    }

    /** On error, no image is attached for this url */
    @Override
    public void onUrlError(String url, Exception e) {
        this.onImageDone(url);
    }

    /** Image is received and in the issue cache, attach to the outgoing intent */
    @Override
    public void onFileReady(String userString, File file) {
        this.saveImage(userString/* url */, file/* Source File */);
        this.onImageDone(userString);
    }

    public boolean shareHtmlText(String html) {
        // Wraps the snippet in one root element and rewrites forms such as <br> and < br > to <br
        // /> so the fragment parses as XML. Any other unclosed HTML tag still makes parsing fail.
        String xmlAsString = "<html>" + html.replaceAll("<[ ]*br[ ]*>", "<br />") + "</html>";
        boolean rval = false;

        // Create a DocumentBuilder
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;

        try {
            // Create the Document
            builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new StringReader(xmlAsString)));
            // Find the images
            NodeList imgs = doc.getElementsByTagName("img");

            // Iterates backwards because getElementsByTagName returns a live NodeList that shrinks
            // as images are removed.
            for (int i = imgs.getLength() - 1; i >= 0; i--) {
                Node img = imgs.item(i);
                String src = ((Element)img).getAttribute("src");
                this.urls.add(src);
                // Remove the image from the Document
                img.getParentNode().removeChild(img);
            }

            // Put the remaining text in the intent
            if (!this.urls.isEmpty()) {
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                DOMSource source = new DOMSource(doc);
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                StreamResult result = new StreamResult(outStream);
                transformer.transform(source, result);
                // The serialized stripped document, html wrapper included, is rendered by
                // Html.fromHtml into styled text for EXTRA_TEXT.
                xmlAsString = outStream.toString();

                this.intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(xmlAsString));
                rval = true;
                this.showProgress();
            }
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (TransformerConfigurationException e) {
            e.printStackTrace();
        }
        catch (TransformerException e) {
            e.printStackTrace();
        }

        return rval;
    }

}
