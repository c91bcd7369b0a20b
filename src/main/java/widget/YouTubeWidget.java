/*
 * YouTube overlay that gets its video URL from the src attribute of the embed code in the "code"
 * string property. Before parsing, the code is adjusted so that it parses as XML.
 */
package widget;

import com.ralsavia.folioreader.FolioItem;

import app.overlay.OverlayData;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class YouTubeWidget extends OverlayData {
    private final String videoUrl;

    public YouTubeWidget(FolioItem parent, Element element, WidgetConfiguration configuration) {
        super(parent, element);
        String source;
        try {
            // A missing code property throws NullPointerException, which is not caught here;
            // WidgetOverlay checks for the property before constructing.
            String code = configuration.getStringProperty("code").getValue();
            // A bare allowfullscreen attribute is not valid XML, so it is removed; for example,
            // `<iframe src="x" allowfullscreen></iframe>` becomes `<iframe src="x" ></iframe>`.
            String withoutFullscreen = code.replace("allowfullscreen>", ">");
            // Curly double quotes (U+201C, U+201D) become straight quotes, so quoted attribute
            // values parse as XML.
            String normalizedCode = withoutFullscreen.replaceAll("[\\u201D\\u201C]", "\"");
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Turns off external general and parameter entities and external DTD loading, and the
            // next line stops entity expansion, so parsing reads only the given string.
            disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
            disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
            disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
            factory.setExpandEntityReferences(false);
            // getAttribute returns "" when the root element has no src attribute.
            source = factory.newDocumentBuilder().parse(new InputSource(new StringReader(normalizedCode))).getDocumentElement().getAttribute("src");
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            // For any of the three parse failures the URL is "", not null.
            source = "";
        } catch (SAXException e) {
            e.printStackTrace();
            source = "";
        } catch (IOException e) {
            e.printStackTrace();
            source = "";
        }

        this.videoUrl = source;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    /**
     * A parser that does not support a feature throws here; that case is ignored, so the remaining
     * settings still apply.
     */
    private static void disableFeature(DocumentBuilderFactory factory, String feature) {
        try {
            factory.setFeature(feature, false);
        } catch (ParserConfigurationException e) {
            // Feature not supported by this parser implementation.
        }
    }
}
