/*
 * Reads one resource entry of an asset bundle from its XML element into fixed fields: view role,
 * content type, overlay flag and size, each with a default when its attribute is missing. When a
 * source guid is present, the constructor resolves it to a URL through the content stack.
 * getSourceUri turns that URL into a Uri.
 */
package app.reader.model;

import android.net.Uri;

import com.ralsavia.folioreader.AssetBundle;
import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.folioreader.FolioItem;

import geometry.Size;

import app.overlay2.AttributeUtil;

import app.telemetry.StringUtils;

import org.w3c.dom.Element;

public class ResourceItem extends FolioItem
{
    // Attributes
    private final FolioDocument.ViewRole role;
    private final FolioDocument.ContentType type;
    private final boolean includesOverlays;
    private final Size size;

    private String source;
    private int sourceIndex;

    public ResourceItem(AssetBundle parent, Element cfg)
    {
        // Only the parent goes to the FolioItem constructor; every attribute is read from cfg
        // here.
        super(parent);

        // A missing role falls back to CONTENT and a missing type to RASTER.
        role = (FolioDocument.ViewRole) AttributeUtil.getEnumAttribute(cfg, "role", FolioDocument.ViewRole.CONTENT, FolioDocument.ViewRole.class);
        type = (FolioDocument.ContentType) AttributeUtil.getEnumAttribute(cfg, "type", FolioDocument.ContentType.RASTER, FolioDocument.ContentType.class);
        includesOverlays = AttributeUtil.getBooleanAttribute(cfg, "includesOverlays", false);

        // The size defaults to 0 when the attributes are missing
        double width = AttributeUtil.getDoubleAttribute(cfg, "width", 0d);
        double height = AttributeUtil.getDoubleAttribute(cfg, "height", 0d);
        size = new Size(width, height);

        // Load a content file by guid.
        String sourceGuid = cfg.getAttribute("source");
        if (!StringUtils.isEmpty(sourceGuid))
        {
            // Without a source attribute, source stays null and sourceIndex keeps its default of
            // 0, the same value set here.
            source = getContentStack().resolveUrl(sourceGuid, false, 0);
            sourceIndex = 0;
        }
    }

    public boolean isWeb()
    {
        return type == FolioDocument.ContentType.WEB;
    }

    public FolioDocument.ViewRole getRole()
    {
        return role;
    }

    public FolioDocument.ContentType getType()
    {
        return type;
    }

    /** The size given by the width and height attributes */
    public Size getSize()
    {
        return size;
    }

    public boolean isContent()
    {
        return role == FolioDocument.ViewRole.CONTENT;
    }

    public String getSource()
    {
        return source;
    }

    public Uri getSourceUri()
    {
        // When no source was resolved, Uri.EMPTY is returned instead of parsing the field.
        return !StringUtils.isEmpty(source) ? Uri.parse(source) : Uri.EMPTY;
    }
}
