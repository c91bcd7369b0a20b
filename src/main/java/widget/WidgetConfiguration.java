/*
 * Loads and parses a widget's config.xml, which sits in the same folder as the widget file, into a
 * map of typed properties keyed by property id. loadFromUri finds and parses the file, and the
 * constructor reads the widget description, the root file URI and every property element. Typed
 * getters look up an id and return the property's value, or a default or null when the id is
 * missing or holds a different property type. WidgetOverlay uses the description and these getters
 * to choose an overlay class.
 */
package widget;

import android.net.Uri;
import android.util.Log;

import com.ralsavia.folioreader.FolioItem;

import debug.Check;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WidgetConfiguration extends FolioItem {
    private String description;
    private Uri rootFileUri;
    private HashMap<String, WidgetProperty> properties;

    /**
     * Returns null for a null URI, for a document without a widget element, and when any step
     * throws; exceptions are logged, not rethrown.
     */
    public static WidgetConfiguration loadFromUri(FolioItem parent, Uri uri) {
        if (uri != null) {
            try {
                Log.d("Northwind", "OverlayData.CreateHtmlOrNativeOverlay - " + uri);
                String uriString = uri.toString();
                String lastSegment = uri.getLastPathSegment();
                // Removing the last path segment leaves the folder part; for example,
                // ".../w/index.html" gives ".../w/", and so ".../w/config.xml" is opened.
                String basePath = uriString.replace(lastSegment, "");
                String configPath = basePath + "config.xml";
                File configFile = new File(configPath);
                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(configFile);
                if (document != null && document.getDocumentElement() != null && document.getDocumentElement().getElementsByTagName("widget").item(0) != null) {
                    return new WidgetConfiguration(parent, document.getDocumentElement(), basePath);
                }
            } catch (Exception e) {
                Log.w("Northwind", "WidgetConfiguration.Create - ", e);
            }
        }

        return null;
    }

    /**
     * Reads from the first widget element under the given element. A missing description, rootfile
     * or properties element throws NullPointerException.
     */
    public WidgetConfiguration(FolioItem parent, Element element, String basePath) {
        super(parent, element);
        Check.isTrue(element.getElementsByTagName("widget").item(0) != null);
        if (((Element) element.getElementsByTagName("widget").item(0)) != null) {
            Element descriptionElement = (Element) ((Element) element.getElementsByTagName("widget").item(0)).getElementsByTagName("description").item(0);
            this.description = descriptionElement.getFirstChild().getNodeValue();
            Element rootFileElement = (Element) element.getElementsByTagName("rootfile").item(0);
            this.rootFileUri = parent.getContentStack().toUri(rootFileElement.getFirstChild().getNodeValue(), false);
            Check.isTrue(this.rootFileUri != null);
            Element propertiesElement = (Element) ((Element) element.getElementsByTagName("widget").item(0)).getElementsByTagName("properties").item(0);
            // getChildNodes also returns the whitespace text between elements; those nodes are
            // dropped by the cast below.
            NodeList propertyNodes = propertiesElement.getChildNodes();
            Check.isTrue(propertyNodes != null && propertyNodes.getLength() != 0);
            if (propertyNodes != null && propertyNodes.getLength() != 0) {
                this.properties = new HashMap();

                for (int i = 0; i < propertyNodes.getLength(); ++i) {
                    Element propertyElement = null;

                    try {
                        // Non-element nodes fail this cast and are skipped, because
                        // propertyElement stays null.
                        propertyElement = (Element) propertyNodes.item(i);
                    } catch (ClassCastException e) {
                    }

                    if (propertyElement != null) {
                        // Tags that parse does not recognize return null and are not stored.
                        WidgetProperty property = WidgetProperty.parse(parent, propertyElement, basePath);
                        if (property != null) {
                            // If two properties share an id, the later one replaces the earlier
                            // one.
                            this.properties.put(property.getId(), property);
                        }
                    }
                }
            }

        }
    }

    /**
     * Returns null when the property is missing, has another type, or lacks the given item id.
     */
    public String getListItem(String propertyId, String itemId) {
        StringListProperty property = this.getStringListProperty(propertyId);
        return property != null && property.getItems().containsKey(itemId) ? property.getItems().get(itemId) : null;
    }

    /**
     * A missing id or a different property type gives null.
     */
    public StringProperty getStringProperty(String propertyId) {
        WidgetProperty property = this.properties.get(propertyId);
        return property instanceof StringProperty ? (StringProperty) property : null;
    }

    /**
     * A missing id and a non-boolean property both give defaultValue, because the failed cast
     * leaves property null.
     */
    public boolean getBooleanProperty(String propertyId, boolean defaultValue) {
        if (this.properties.containsKey(propertyId)) {
            BooleanProperty property = null;

            try {
                property = (BooleanProperty) this.properties.get(propertyId);
            } catch (ClassCastException e) {
            }

            if (property != null) {
                return property.getValue();
            }
        }

        return defaultValue;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Returns null when the id is missing or the property is not a file property.
     */
    public Uri getUriProperty(String propertyId) {
        if (this.properties.containsKey(propertyId)) {
            FileProperty property = null;

            try {
                property = (FileProperty) this.properties.get(propertyId);
            } catch (ClassCastException e) {
            }

            if (property != null) {
                return property.getUri();
            }
        }

        return null;
    }

    /**
     * A missing id and a non-number property both give defaultValue.
     */
    public double getNumberProperty(String propertyId, double defaultValue) {
        if (this.properties.containsKey(propertyId)) {
            NumberProperty property = null;

            try {
                property = (NumberProperty) this.properties.get(propertyId);
            } catch (ClassCastException e) {
            }

            if (property != null) {
                return property.getValue();
            }
        }

        return defaultValue;
    }

    /**
     * Returns null when the id is missing or holds a different property type.
     */
    public StringListProperty getStringListProperty(String propertyId) {
        if (this.properties.containsKey(propertyId)) {
            StringListProperty property = null;

            try {
                property = (StringListProperty) this.properties.get(propertyId);
            } catch (ClassCastException e) {
            }

            if (property != null) {
                return property;
            }
        }

        return null;
    }
}
