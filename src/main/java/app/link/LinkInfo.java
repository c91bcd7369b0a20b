/*
 * Holds the text fields of a link together with its URL; the URL is the only field that can change
 * after construction.
 */
package app.link;

import app.telemetry.StringUtils;

public class LinkInfo {
    private String caption;
    private String subtitle;
    private String name;
    private String url;
    private String label;
    private String title;

    public LinkInfo(String name, String url, String label, String title, String subtitle, String caption) {
        this.url = url;
        this.name = name;
        this.label = label;
        this.title = title;
        this.subtitle = subtitle;
        this.caption = caption;
    }

    /**
     * Leaves name, label and caption null, so getDisplayName returns the url, and getLabel and
     * getCaption return null.
     */
    public LinkInfo(String url, String title, String subtitle) {
        this.url = url;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getCaption() {
        return this.caption;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    // Falls back to the URL when no name is set.
    public String getDisplayName() {
        if (!StringUtils.isEmpty(this.name)) {
            return this.name;
        }
        return this.url;
    }

    public String getUrl() {
        return this.url;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * When name is empty, this also changes what getDisplayName returns.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
