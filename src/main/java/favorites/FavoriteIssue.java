/*
 * Models one favorite issue and converts it between a reader URL, constructor fields and a JSON
 * object. The URL constructor takes the publication, issue, page, variant and preview flag from
 * successive path segments. buildReadUrl and getUniqueId write the same five values back in that
 * order, with a three-digit page. getUniqueId builds and caches the id on first use when no
 * constructor supplied one, and equality, toJson and FavoritesList all compare or store that id.
 * toJson and the JSON constructor use the same key strings, so a favorite that is written can be
 * read back.
 */
package favorites;

import android.net.Uri;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteIssue {

    // uniqueID is built by the composition of all available
    // parameters (IssueId, PublicationId, ...) and it is
    // the element used to comparing two favorites for the
    // uniqueness of the entry of favorites
    private String uniqueId;
    private String publicationId;
    private String issueId;
    private final String title;
    private final String subtitle;
    private String imageUrl;
    private final String author;
    private String variantType;
    /**
     * -1 when the JSON had no page; in ids it is zero-padded to at least three digits.
     */
    private int page;
    /**
     * Boxed, so the field constructor can set it to null, which prints as null in a built id.
     */
    private Boolean issuePreview;

    // this constructor reads the parameters from the path segments of the readUrl
    public FavoriteIssue (String readUrl, String title, String subtitle, String imageUrl, String author) {
        this.issuePreview = false;
        this.uniqueId = readUrl;
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.author = author;
        List<String> values = Uri.parse(readUrl).getPathSegments();
        this.publicationId = values.get(0);
        this.issueId = values.get(1);
        // Parses the padded text, so 007 gives 7; non-numeric text throws NumberFormatException.
        this.page = Integer.parseInt(values.get(2));
        if (values.size() > 3) {
            this.variantType =values.get(3);
        }

        if (values.size() > 4){
            // Boolean.valueOf gives true only for the text true in any case; any other text gives
            // false.
            this.issuePreview = Boolean.valueOf(values.get(4));
        }
    }

    /**
     * Leaves uniqueId null, so getUniqueId builds it from these fields on its first call.
     */
    public FavoriteIssue(String publicationId, String issueId, int page, String title, String subtitle, String imageUrl, String author, String variantType, Boolean issuePreview) {
        this.publicationId = publicationId;
        this.issueId = issueId;
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.variantType = variantType;
        this.issuePreview = issuePreview;
        this.page = page;
        this.author = author;
    }

    public static String buildReadUrl(String publicationId, String issueId, int page, String variantType, boolean issuePreview) {

        String formattedPage = String.format("%03d", page);
        return String.format("ralsavia://read/%s/%s/%s/%s/%s", publicationId, issueId, formattedPage, variantType, issuePreview);
    }

    /**
     * Missing string keys become null and a missing page becomes -1, but getBoolean throws
     * JSONException when issuePreview is absent or not convertible to a boolean.
     */
    public FavoriteIssue(JSONObject jsonFavorite) throws JSONException {
        this.issuePreview = false;
        this.uniqueId = optStringField(jsonFavorite, "UniqueId");
        this.publicationId = optStringField(jsonFavorite, "PublicationId");
        this.issueId = optStringField(jsonFavorite, "IssueId");
        this.title = optStringField(jsonFavorite, "Title");
        this.subtitle = optStringField(jsonFavorite, "Subtitle");
        this.author = optStringField(jsonFavorite, "Author");
        this.imageUrl = optStringField(jsonFavorite, "ImageUrl");
        this.variantType = optStringField(jsonFavorite, "variantType");
        this.page = jsonFavorite.has("page") ? jsonFavorite.getInt("page") : -1;
        this.issuePreview = jsonFavorite.getBoolean("issuePreview");
    }

    /**
     * Returns null for a null object or a missing key; getString turns non-string values into
     * text.
     */
    private String optStringField(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject != null && jsonObject.has(key)){
            return jsonObject.getString(key);
        } else {
            return null;
        }

    }

    public String getAuthor() {
        return author;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIssueId() {
        return issueId;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when the stored ids match or when matchesIssue holds; null and other types are
        // never equal.
        if (null != obj && obj instanceof FavoriteIssue) {
            FavoriteIssue other = (FavoriteIssue)obj;
            return this.hasSameUniqueId(other) || this.matchesIssue(other);

        }
        return false;
    }

    public String formatPage() {
        return String.format("%03d", page);
    }

    public int getPage() {
        return page;
    }

    public String getPublicationId() {
        return publicationId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUniqueId() {
        if (uniqueId == null){
            // Cached on first call; imageUrl, the only field with a setter, is not part of the id.
            uniqueId = String.format("ralsavia://read/%s/%s/%s/%s/%s", publicationId, issueId, formatPage(), variantType, issuePreview);
        }
        return uniqueId;
    }

    public String getVariantType() {
        return variantType;
    }

    public boolean matchesIssue(FavoriteIssue other) {
        // Both sides need non-null issue and publication ids; the computed ids (built and cached
        // if needed) and the publication ids must then both match.
        return this.issueId != null && this.publicationId != null
                && other.getIssueId() != null && other.getPublicationId() != null
                && this.getUniqueId().equals(other.getUniqueId())
                && this.publicationId.equals(other.getPublicationId());
    }

    public boolean hasSameUniqueId(FavoriteIssue other) {
        // Reads this object's field, not the getter, so it is false until this id was set by a
        // constructor or built by getUniqueId; the other side's id is built if needed.
        return this.uniqueId != null && other.getUniqueId() != null
                && this.uniqueId.equals(other.getUniqueId());
    }

    public Boolean getIssuePreview() {
        return issuePreview;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        // Uses the getter so the output always carries an id, even for objects built from fields.
        result.put(FavoritesConstants.uniqueIdTag, this.getUniqueId());
        // With org.json, putting a null value removes the key, so null fields are left out and
        // read back as null.
        result.put(FavoritesConstants.publicationIdTag, this.publicationId);
        result.put(FavoritesConstants.issueIdTag, this.issueId);
        result.put(FavoritesConstants.titleTag, this.title);
        result.put(FavoritesConstants.subtitleTag, this.subtitle);
        result.put(FavoritesConstants.authorTag, this.author);
        result.put(FavoritesConstants.imgUrlTag, this.imageUrl);
        result.put(FavoritesConstants.issuePreviewTag, this.issuePreview);
        result.put(FavoritesConstants.variantTypeTag, variantType);
        result.put(FavoritesConstants.pageTag, page);
        return result;
    }

    @Override
    public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            // If JSON building fails, the trace is printed and the default Object text is
            // returned.
            e.printStackTrace();
            return super.toString();
        }
    }
}

/**
 * Key names shared with FavoritesList; Favorites, Update and UpdatedOn belong to the list wrapper
 * it writes.
 */
class FavoritesConstants {
    public static final String uniqueIdTag = "UniqueId";
    public static final String publicationIdTag = "PublicationId";
    public static final String issueIdTag = "IssueId";
    public static final String titleTag = "Title";
    public static final String subtitleTag = "Subtitle";
    public static final String authorTag = "Author";
    public static final String imgUrlTag = "ImageUrl";
    public static final String favoritesTag = "Favorites";
    public static final String updateTag = "Update";
    public static final String updateDateTag = "UpdatedOn";
    public static final String issuePreviewTag = "issuePreview";
    public static final String variantTypeTag = "variantType";
    public static final String pageTag = "page";
}
