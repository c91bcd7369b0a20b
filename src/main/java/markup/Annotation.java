package markup;

import android.graphics.Rect;

import com.google.gson.JsonObject;

/**
 * One note or highlight on an issue page: the page number (1-based, as the issue pages count),
 * its box in page coordinates and its text.
 */
public class Annotation {

    private final String publicationId;
    private final String issueId;
    private final int page;
    private final Rect rect;
    private String text;

    public Annotation(String publicationId, String issueId, int page, Rect rect, String text) {
        this.publicationId = publicationId;
        this.issueId = issueId;
        this.page = page;
        this.rect = rect;
        this.text = text;
    }

    public Rect getRect() {
        return rect;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("publicationId", publicationId);
        json.addProperty("issueId", issueId);
        json.addProperty("page", page);
        json.addProperty("left", rect.left);
        json.addProperty("top", rect.top);
        json.addProperty("right", rect.right);
        json.addProperty("bottom", rect.bottom);
        json.addProperty("text", text);
        return json;
    }

    static Annotation fromJson(JsonObject json) {
        Rect rect = new Rect(intOf(json, "left"), intOf(json, "top"), intOf(json, "right"), intOf(json, "bottom"));
        return new Annotation(stringOf(json, "publicationId"), stringOf(json, "issueId"), intOf(json, "page"), rect,
                stringOf(json, "text"));
    }

    private static int intOf(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsInt() : 0;
    }

    private static String stringOf(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }
}
