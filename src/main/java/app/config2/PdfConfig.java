/*
 * Gives the PDF search URL and two flags: annotations stay enabled when their key is absent, and
 * folio zoom is forced only for the text "true".
 */
package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

public class PdfConfig extends PPJsonDataObject {
    public String getPdfSearchUrl() {
        return getStringForKey("pdfSearchUrl");
    }

    public boolean isAnnotationsToolEnabled() {
        return !hasKey("annotationsToolEnabled") || getBooleanForKey("annotationsToolEnabled");
    }

    public boolean isFolioZoomForced() {
        return Boolean.parseBoolean(getStringForKey("folioZoomForced"));
    }
}
