/*
 * Base for folio items that describe a laid-out page. It reads an optional landscape flag from the
 * configuration element, false when the attribute is absent, and leaves dimensions, label and
 * content type to subclasses.
 */
package app.reader.model;

import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.folioreader.FolioItem;

import app.overlay2.AttributeUtil;

import org.w3c.dom.Element;

public abstract class PageLayoutItem extends FolioItem
{
    protected final boolean landscape;

    public PageLayoutItem(FolioItem parent, Element cfg)
    {
        super(parent, cfg);
        landscape = AttributeUtil.getBooleanAttribute(cfg, "landscape", false);
    }

    public boolean isLandscape()
    {
        return landscape;
    }

    public abstract float getWidth();

    public abstract float getHeight();

    public abstract String getLabel();

    public abstract FolioDocument.ContentType getType();
}
