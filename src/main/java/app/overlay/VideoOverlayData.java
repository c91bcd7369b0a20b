/*
 * Holds the settings a video overlay needs: the video URI and flags for in-context play, default
 * controls, hiding when finished and pausing. One constructor takes every value directly, and the
 * other reads them from the XML node, resolving videoUrl through the item's content stack.
 */
package app.overlay;

import android.net.Uri;

import app.host.Callback;
import app.overlay2.AttributeUtil;

import com.ralsavia.folioreader.FolioItem;

import org.w3c.dom.Element;

public class VideoOverlayData extends OverlayData
{
    private final Uri videoUri;
    private final boolean playInContext;
    private final boolean showControlsByDefault;
    private final boolean hideWhenFinished;
    private final boolean allowPause;

    public VideoOverlayData(FolioItem item, Element nodeData, Uri videoUri, boolean playInContext, boolean showControlsByDefault, boolean hideWhenFinished, boolean allowPause, boolean autoStart, float autoStartDelay)
    {
        // Only this constructor sets type to video and assigns the inherited autoStart and
        // autoStartDelay.
        super(item, nodeData);
        type = "video";

        this.videoUri = videoUri;
        this.playInContext = playInContext;
        this.showControlsByDefault = showControlsByDefault;
        this.hideWhenFinished = hideWhenFinished;
        this.allowPause = allowPause;
        this.autoStart = autoStart;
        this.autoStartDelay = autoStartDelay;
    }

    public VideoOverlayData(FolioItem item, Element nodeData) {
        super(item, nodeData);

        String videoStringUrl = AttributeUtil.getTextValue(nodeData, "videoUrl", null, true);
        videoUri = item.getContentStack().toUri(videoStringUrl, false);

        // Defaults are true for playInContext, hideWhenFinishedPlaying and allowPause, and false
        // for showControlsByDefault; the XML name hideWhenFinishedPlaying differs from the field
        // name.
        playInContext = AttributeUtil.getBooleanElement(nodeData, "playInContext", true, true);
        showControlsByDefault = AttributeUtil.getBooleanElement(nodeData, "showControlsByDefault", false, true);
        hideWhenFinished = AttributeUtil.getBooleanElement(nodeData, "hideWhenFinishedPlaying", true, true);
        allowPause = AttributeUtil.getBooleanElement(nodeData, "allowPause", true, true);
    }

    public boolean isAllowPause() {
        return allowPause;
    }

    public boolean isHideWhenFinished() {
        return hideWhenFinished;
    }

    public boolean isPlayInContext() {
        return playInContext;
    }

    public boolean isShowControlsByDefault() {
        return showControlsByDefault;
    }

    public Uri getVideoUri()
    {
        return videoUri;
    }

    @Override
    public boolean handleEvent(String attrName, String toSet, Callback callback) {
        // The parent's result is ignored and true is always returned; unlike the other overlays,
        // this one never calls the callback itself.
        super.handleEvent(attrName, toSet, callback);

        return true;
    }
}
