/*
 * Holds settings for an overlay that shows web content: a URL resolved through the content stack,
 * plus display flags read from the XML node with their defaults. setUrl keeps two resolved URIs,
 * and the one built with false is exposed through getFileUri. After reading the settings, the
 * constructor writes a gap.js containing one space into the directory of that file, when the file
 * exists.
 */
package app.overlay;

import android.net.Uri;
import android.util.Log;

import app.host.Callback;
import app.overlay2.AttributeUtil;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.reader.util.PPUtilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;

public class WebViewOverlayData extends OverlayData {

    private final String webViewUrlAttr = "webViewUrl";
    private Uri webViewUri;
    private Uri webViewFileUri;
    private final String transparentBackgroundAttr = "useTransparentBackground";
    private final boolean transparentBackgroundDefault = false;
    private boolean useTransparentBackground;
    private final String userInteractionAttr = "userInteractionEnabled";
    private final boolean userInteractionDefault = true;
    private boolean userInteractionEnabled;
    private final String scaleToFitAttr = "scaleContentToFit";
    private final boolean scaleToFitDefault = false;
    private boolean scaleToFit;
    private final String softBottomAttr = "hasSoftBottom:";
    private final boolean softBottomDefault = false;
    private boolean hasSoftBottom;
    private final String trustedContentAttr = "isTrustedContent::";
    private final boolean trustedContentDefault = false;
    private boolean isTrustedContent;


    public WebViewOverlayData(FolioItem item, Element nodeData) {
        super(item, nodeData);
        setUrl(AttributeUtil.getTextValue(nodeData, webViewUrlAttr, null, true));

        // Defaults passed here are true for userInteractionEnabled and false for all the other
        // flags.
        useTransparentBackground = AttributeUtil.getBooleanElement(nodeData, transparentBackgroundAttr, transparentBackgroundDefault, true);
        userInteractionEnabled = AttributeUtil.getBooleanElement(nodeData, userInteractionAttr, userInteractionDefault, true);
        scaleToFit = AttributeUtil.getBooleanElement(nodeData, scaleToFitAttr, scaleToFitDefault, true);
        hasSoftBottom = AttributeUtil.getBooleanElement(nodeData, softBottomAttr, softBottomDefault, true);
        isTrustedContent = AttributeUtil.getBooleanElement(nodeData, trustedContentAttr, trustedContentDefault, true);

        // Runs last because it needs webViewFileUri, which setUrl sets.
        copyGapJs();
    }

    private void setUrl(String url) {
        // A blank or missing URL leaves both URIs null, so copyGapJs does nothing and getFileUri
        // returns null.
        if (!AttributeUtil.isBlank(url)) {
            webViewUri = getContentStack().toUri(url, true);
            webViewFileUri = getContentStack().toUri(url, false);
        }
    }


    /**
     * Creates an empty gap.js next to the web view file.
     */
    private void copyGapJs() {
        if (webViewFileUri == null) {
            return;
        }
        String fileWebviewPath = webViewFileUri.toString();
        // The URI's string form is used as a file path, so the file is found only when that string
        // has no scheme prefix.
        File fileWebview = new File(fileWebviewPath);

        if(fileWebview.exists()) {// the webview file exists, so we can copy the gap js
            String fileWebviewDirectory = fileWebview.getParent();

            try {
                InputStream is = new ByteArrayInputStream(" ".getBytes());
                // Placed beside the web file: dir/www/index.html gives dir/www/gap.js.
                String gapFilePath = fileWebviewDirectory + "/gap.js";

                PPUtilities.writeStreamToFile(is, gapFilePath);
            } catch (Exception e) {
                // Failures are only logged, so construction still completes.
                Log.w("ReaderApp", "WebViewOverlayData.<init> - Exception copying the gap js to www directory: ", e);
            }
        }
    }

    @Override
    public boolean handleEvent(String attrName, String toSet, Callback callback) {
        // Attributes the parent doesn't handle are ignored, but the callback still runs, and true
        // is returned either way.
        if (!super.handleEvent(attrName, toSet, callback)) {
            try {
                switch (attrName) {
                    default:
                        break;
                }
            } catch (ClassCastException ex) {
                Log.d("WebViewOverlayData","WebViewOverlayData.setAttributeSpecificForOverlay - Type of attribute\" " + attrName + "\"not compatible with type of value to be set: " + toSet);
            }
            if (callback != null) {
                callback.accept(null);
            }
        }
        return true;
    }

    /**
     * Null when no URL was given.
     */
    public Uri getFileUri() {
        return webViewFileUri;
    }

    public boolean isUseTransparentBackground() {
        return useTransparentBackground;
    }
}
