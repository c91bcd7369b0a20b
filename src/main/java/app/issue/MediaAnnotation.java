/*
 * Describes one media link placed on a page: its bounds, normalised url, caption, label, category
 * and playback data. The url is rewritten once in the constructor, and getMediaKind and
 * isVisualMedia classify the annotation from that url and the category. Equality rests on
 * toString, which covers only bounds, url, category and label.
 */
package app.issue;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.host.ImageAlignment;
import app.telemetry.StringUtils;

import com.ralsavia.reader.util.PPUtilities;

public final class MediaAnnotation {

    private final String category;
    private final Rect bounds;
    private final String caption;
    private final String label;
    final String baseUrl = "http://videos.example/videostreams/file/";
    private final String url;
    private boolean visible = true;
    private final int index;
    private final String subtype;
    private boolean embedded = false;
    private final ImageAlignment media;
    private final String credit;

    public MediaAnnotation(@NonNull Rect bounds, @NonNull String url, @Nullable String caption,
                           @Nullable String label, @NonNull String category, @NonNull String displayStyle,
                           int mediaIndex, boolean isVisibleOnPage, boolean embedded,
                           @Nullable ImageAlignment playbackAttributes, @Nullable String credit) {
        this.bounds = bounds;
        this.index = mediaIndex;
        this.url = resolveUrl(url);
        this.caption = caption;
        this.label = label;
        this.category = category;
        this.visible = isVisibleOnPage;
        this.media = playbackAttributes;
        this.subtype = displayStyle;
        this.embedded = embedded;
        this.credit = credit;
    }

    private String resolveUrl(String url) {
        // .mpv links under the video base url are rewritten to .mp4
        boolean legacyVideo = url != null && url.startsWith(baseUrl) && url.endsWith(".mpv");
        // The new url keeps a fixed-length leading part of the old one, then the file name between
        // the last slash and its four-character extension, then .mp4. A null url, or one outside
        // the base or with another extension, is returned as it is.
        return legacyVideo
                ? String.format("%s%s.mp4", url.substring(0, 48), url.substring(url.lastIndexOf("/") + 1, url.length() - 4))
                : url;
    }

    public String getMediaKind() {
        // Checked in the order video, gallery, audio, so a url matching several kinds takes the
        // first; no match gives an empty string.
        return PPUtilities.isVideoUrl(url)
                ? "video"
                : PPUtilities.isGalleryUrl(url)
                    ? "gallery"
                    : PPUtilities.isAudioLink(url)
                        ? "audio"
                        : "";
    }

    public Rect getBounds() {
        return bounds;
    }

    public String getCredit() {
        return credit;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public boolean equals(Object annotation) {
        // Equal means the same instance or the same toString, so annotations that differ only in
        // caption, index, credit or flags are equal.
        return super.equals(annotation)
                || (annotation instanceof MediaAnnotation
                        && annotation.toString().equals(this.toString()));
    }

    public ImageAlignment getMedia() {
        return media;
    }

    public int getIndex() {
        return index;
    }

    public String getSubtype() {
        return subtype;
    }

    @Override
    public int hashCode() {
        // A constant keeps equal annotations on equal hash codes, whatever fields equals compares.
        return 1;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasCaption() {
        return !StringUtils.isEmpty(caption);
    }

    public boolean isArticle() {
        return category != null && category.contains("article");
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isVisualMedia() {
        boolean result = false;
        // True if the url is a video or gallery url, or if the category contains gallery or video;
        // any category containing those substrings also counts.
        result = result || (url != null && (PPUtilities.isVideoUrl(url) || PPUtilities.isGalleryUrl(url)));
        result = result || (category != null
                && (category.contains("gallery")
                    || category.contains("video")
                    || category.contains("onlinevideo")));
        return result;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    @Override
    public String toString() {
        // Needs non-null bounds, since bounds.toString() is called, and equals depends on this
        // text.
        return "PPAnnotation"
                + " - V='" + this.bounds.toString() + "'"
                + " U='" + this.url + "'"
                + " M='" + this.category + "'"
                + " T='" + this.label + "'";
    }
}
