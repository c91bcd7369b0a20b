package toc;

/**
 * One row of an issue's table of contents: title, description and credits, the image shown
 * beside it and the link it leads to. A link that is a plain page number points into the issue.
 */
public class TocElement {

    private final String title;
    private final String description;
    private final String credits;
    private final String imageUrl;
    private final String link;

    public TocElement(String title, String description, String credits, String imageUrl, String link) {
        this.title = title;
        this.description = description;
        this.credits = credits;
        this.imageUrl = imageUrl;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCredits() {
        return credits;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The link of the entry (a page number or an address).
     */
    public String getUrl() {
        return link;
    }

    /**
     * The page index the link names, or -1 when the link is not a page number.
     */
    public int getPage() {
        if (link == null) {
            return -1;
        }
        String value = link.trim();
        if (value.isEmpty()) {
            return -1;
        }
        try {
            int page = Integer.parseInt(value);
            return page >= 0 ? page : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
