/*
 * Static helpers that read typed values from DOM elements, such as attributes, child element text,
 * points, rectangles, colors and alignments, and fall back to a caller default when a value is
 * missing. Element lookups go through findElementsIgnoreCase and collectElements, and most of the
 * element readers go through getTextValue, which takes the first child node value of the first
 * match. Most attribute readers catch parse failures and keep the default, while
 * getFloatAttribute, getIntAttribute and the numeric element readers let number format exceptions
 * propagate to the caller. It also fits designs to the display and turns rectangles into overlay
 * layout params.
 */
package app.overlay2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.ralsavia.folioreader.FolioDocument.HorizontalOverlay;
import com.ralsavia.folioreader.FolioDocument.VerticalOverlay;
import com.ralsavia.folioreader.FolioDocument.ViewRole;
import com.ralsavia.folioreader.view.overlays.BaseOverlay;

import app.reader.model.ResourceItem;
import app.telemetry.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Common methods
 *
 */
public abstract class AttributeUtil {
    /**
     * The landscape flag decides which design dimension pairs with the display width, and the
     * smaller ratio is returned so the whole design fits. For a 1080x1920 display in portrait with
     * w 1024 and h 768: 1080/768 ≈ 1.406 and 1920/1024 = 1.875, so the result is 1.406.
     */
    public static float computeScale(final Context context, final boolean landscape, final int w, final int h) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final float scaleWidth = metrics.widthPixels / (float)(landscape ? w : h);
        final float scaleHeight = metrics.heightPixels / (float)(landscape ? h : w);
        return Math.min(scaleWidth, scaleHeight);
    }

    /**
     * Appends matching descendants of node in document order; node itself is not included.
     */
    public static void findElementsIgnoreCase(final Element node, final String elementName, final List result) {
        final NodeList elements = node.getElementsByTagName(elementName);
        Node n;
        for (int i = 0; i < elements.getLength(); i++) {
            n = elements.item(i);
            if (n.getNodeName().equalsIgnoreCase(elementName)) {
                result.add((Element) n);
            }
        }
    }

    /**
     * Adds node itself after its descendants, and only when its tag matches exactly, so
     * result.get(0) is a descendant whenever one exists.
     */
    public static void collectElements(final Element node, final String elementName, final List result) {
        findElementsIgnoreCase(node, elementName, result);
        if (node.getTagName().equals(elementName)) {
            result.add(node);
        }
    }

    /**
     * Returns the first item whose role is type. If none matches, it falls back to the first item,
     * and it returns null only for an empty list.
     */
    public static ResourceItem findByType(final ArrayList resources, final ViewRole type) {
        ResourceItem result = null;
        if (resources.size() > 0) {
            result = (ResourceItem)resources.get(0);
            for (final ResourceItem item : (ArrayList<ResourceItem>) resources) {
                if (item.getRole() == type) {
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The value is uppercased before the lookup, so "left" matches a constant named LEFT. Blank or
     * unknown names keep the default.
     */
    public static Enum getEnumAttribute(final Element element, final String attr, final Enum defaultValue, final Class clazz) {
        final String st = element.getAttribute(attr).toUpperCase();
        Enum result = defaultValue;
        if (!StringUtils.isBlank(st)) {
            try {
                result = Enum.valueOf(clazz, st);
            } catch (final Exception e) {
                // do nothing
            }
        }
        return result;
    }

    /**
     * A missing attribute keeps the default. Any other value than "true", in any case, yields false.
     */
    public static boolean getBooleanAttribute(final Element element, final String attr, final boolean defaultValue) {
        final String st = element.getAttribute(attr).toUpperCase();
        boolean result = defaultValue;
        if (!StringUtils.isBlank(st)) {
            try {
                result = Boolean.valueOf(st).booleanValue();
            } catch (final Exception e) {
                // do nothing
            }
        }
        return result;
    }

    /**
     * A missing attribute reads as an empty string, which Date.parse rejects, so the default is
     * kept.
     */
    public static Date getDateAttribute(final Element element, final String attr, final Date defaultValue) {
        final String st = element.getAttribute(attr).toUpperCase();
        Date result = defaultValue;
        try {
            result = new Date(Date.parse(st));
        } catch (final Exception e) {
            // do nothing
        }
        return result;
    }

    /**
     * There is no blank check: an empty value makes Double.valueOf throw, and the catch keeps the
     * default.
     */
    public static double getDoubleAttribute(final Element element, final String attr, final double defaultValue) {
        final String st = element.getAttribute(attr).toUpperCase();
        double result = defaultValue;
        try {
            result = Double.valueOf(st).doubleValue();
        } catch (final Exception e) {
            // do nothing
        }
        return result;
    }

    /**
     * The default is used only when getAttribute returns null; an empty or non-numeric value
     * reaches parseFloat and throws.
     */
    private static float getFloatAttribute(final Element element, final String attr, final float defaultValue) {
        final String st = element.getAttribute(attr);
        return st != null ? Float.parseFloat(st) : defaultValue;
    }

    /**
     * Only null, "" or a single space keep the default; any other non-numeric text throws
     * NumberFormatException.
     */
    public static int getIntAttribute(final Element element, final String attr, final int defaultValue) {
        final String st = element.getAttribute(attr);
        return !isBlank(st) ? Integer.parseInt(st) : defaultValue;
    }

    /**
     * With within set, node itself is also a candidate, after its descendants. Any failure, such
     * as no match or no child node, yields null, and null or blank text per isBlank returns the
     * default; for example, a tag holding " " gives defaultValue.
     */
    public static String getTextValue(final Element node, final String tag, final String defaultValue, final boolean within) {
        String value = defaultValue;
        if (node != null) {
            final List result = new ArrayList();
            Element elmt;
            if (within) {
                collectElements(node, tag, result);
            } else {
                findElementsIgnoreCase(node, tag, result);
            }
            try {
                elmt = (Element)result.get(0);
                value = elmt.getChildNodes().item(0).getNodeValue();
            } catch (final Exception e) {
                value = null;
            }
            if (isBlank(value)) {
                value = defaultValue;
            }
        }
        return value;
    }

    /**
     * Searches descendants by exact name and uppercases the whole text content of the first match,
     * so text inside nested elements is concatenated into the name.
     */
    public static Enum getEnumElement(final Element element, final String elementName, final Enum defaultValue, final Class clazz, final boolean firstLevel) {
        final NodeList elmt = element.getElementsByTagName(elementName);
        final String st = elmt.getLength() > 0 && elmt.item(0) != null ? elmt.item(0).getTextContent().toUpperCase() : null;
        Enum result = defaultValue;
        if (st != null) {
            try {
                result = Enum.valueOf(clazz, st);
            } catch (final Exception e) {
                // do nothing
            }
        }
        return result;
    }

    /**
     * parseBoolean yields true only for "true" in any case. The first match is expected to have a
     * child node.
     */
    public static boolean getBooleanElement(final Element element, final String elementName, final boolean defaultValue, final boolean firstLevel) {
        boolean result = defaultValue;
        final Element elmt = (Element)element.getElementsByTagName(elementName).item(0);
        if (elmt != null) {
            result = Boolean.parseBoolean(elmt.getFirstChild().getNodeValue());
        }
        return result;
    }

    /**
     * Expects "0x" followed by six hex digits in RRGGBB order. For example, "0x1A2B3C" gives r=26,
     * g=43 and b=60 as an opaque color. Text without the prefix keeps the default.
     */
    public static int getColorElement(final Element element, final String elementName, final int defaultValue, final boolean firstLevel) {
        int result = defaultValue;
        final String st = getTextValue(element, elementName, null, firstLevel);
        if (st != null && st.startsWith("0x")) {
            final String hex = st.substring(2);
            final int r = Integer.valueOf(hex.substring(0, 2), 16).intValue();
            final int g = Integer.valueOf(hex.substring(2, 4), 16).intValue();
            final int b = Integer.valueOf(hex.substring(4, 6), 16).intValue();
            result = Color.rgb(r, g, b);
        }
        return result;
    }

    /**
     * A missing element keeps the default, but present non-numeric text throws
     * NumberFormatException.
     */
    public static double getDoubleElement(final Element element, final String elementName, final double defaultValue, final boolean firstLevel) {
        double result = defaultValue;
        final String st = getTextValue(element, elementName, null, firstLevel);
        if (st != null) {
            result = Double.parseDouble(st);
        }
        return result;
    }

    /**
     * Matches lowercase "left", "right" or "center" exactly; any other text keeps the default.
     */
    public static HorizontalOverlay getHorizontalAlignment(final Element element, final String elementName, final HorizontalOverlay defaultValue, final boolean firstLevel) {
        HorizontalOverlay result = defaultValue;
        final String st = getTextValue(element, elementName, null, firstLevel);
        if (!StringUtils.isBlank(st)) {
            switch (st) {
            case "left":
                result = HorizontalOverlay.PP_IMAGE_OVERLAY_LEFT;
                break;
            case "right":
                result = HorizontalOverlay.PP_IMAGE_OVERLAY_RIGHT;
                break;
            case "center":
                result = HorizontalOverlay.PP_IMAGE_OVERLAY_CENTERHORIZONTAL;
                break;
            default:
                break;
            }
        }
        return result;
    }

    /**
     * Matches lowercase "top", "bottom" or "center" exactly; any other text keeps the default.
     */
    public static VerticalOverlay getVerticalAlignment(final Element element, final String elementName, final VerticalOverlay defaultValue, final boolean firstLevel) {
        VerticalOverlay result = defaultValue;
        final String st = getTextValue(element, elementName, null, firstLevel);
        if (!StringUtils.isBlank(st)) {
            switch (st) {
            case "top":
                result = VerticalOverlay.PP_IMAGE_OVERLAY_TOP;
                break;
            case "bottom":
                result = VerticalOverlay.PP_IMAGE_OVERLAY_BOTTOM;
                break;
            case "center":
                result = VerticalOverlay.PP_IMAGE_OVERLAY_CENTERVERTICAL;
                break;
            default:
                break;
            }
        }
        return result;
    }

    public static int getIntElement(final Element element, final String elementName, final int defaultValue, final boolean firstLevel) {
        int result = defaultValue;
        final String st = getTextValue(element, elementName, null, firstLevel);
        if (st != null) {
            result = Integer.parseInt(st);
        }
        return result;
    }

    /**
     * Requires at least one point element at or under node, because get(0) on an empty result
     * throws. A missing x or y becomes 0.
     */
    public static PointF getPoint(final Element node) {
        PointF point = null;
        if (node != null) {
            final List result = new ArrayList();
            Element elmt;
            collectElements(node, "point", result);
            elmt = (Element)result.get(0);
            if (elmt != null) {
                final float x = (float) AttributeUtil.getDoubleAttribute(elmt, "x", 0.0);
                final float y = (float) AttributeUtil.getDoubleAttribute(elmt, "y", 0.0);
                point = new PointF(x, y);
            }
        }
        return point;
    }

    /**
     * Turns the x, y, width and height attributes into left, top, right and bottom, truncating
     * toward zero. For example, x=10.7 and width=20 give left 10 and right 30.
     */
    public static Rect getRectangle(final Element node) {
        Rect rect = null;
        if (node != null) {
            final List result = new ArrayList();
            Element elmt;
            collectElements(node, "rectangle", result);
            elmt = (Element)result.get(0);
            if (elmt != null) {
                final int x = (int)AttributeUtil.getDoubleAttribute(elmt, "x", 0.0);
                final int y = (int)AttributeUtil.getDoubleAttribute(elmt, "y", 0.0);
                final int width = (int)AttributeUtil.getDoubleAttribute(elmt, "width", 0.0);
                final int height = (int)AttributeUtil.getDoubleAttribute(elmt, "height", 0.0);
                rect = new Rect(x, y, width + x, height + y);
            }
        }
        return rect;
    }

    /**
     * Only null, "" or exactly one space count as blank; two spaces or a tab do not.
     */
    public static boolean isBlank(final String text) {
        return text == null || text.equals("") || text.equals(" ");
    }

    /**
     * Builds RelativeLayout params sized to rect and positioned by its top and left margins, then
     * hands them to the overlay with the scale and flags. It returns the same rect, and a null
     * rect passes through untouched.
     */
    public static Rect applyRectLayout(final Rect rect, final BaseOverlay overlay, final float page9Scale, final boolean interactive, final boolean landscape) {
        if (rect != null) {
            final int width = rect.width();
            final int height = rect.height();
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            lp.topMargin = rect.top;
            lp.leftMargin = rect.left;
            overlay.updateLayoutParams(lp, page9Scale, interactive, landscape);
        }
        return rect;
    }
}
