package markup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The annotations of one issue, grouped by 0-based page index. In the notes file the set is one
 * entry whose key names the publication and issue and whose value maps page indexes (as strings)
 * to arrays of annotations.
 */
public class AnnotationSet {

    private static final String SEPARATOR = "/";

    private final String publicationId;
    private final String issueId;
    private final Map<String, ArrayList<Annotation>> notes = new LinkedHashMap<String, ArrayList<Annotation>>();

    public AnnotationSet(String publicationId, String issueId) {
        this.publicationId = publicationId;
        this.issueId = issueId;
    }

    /** The key of the set of an issue in the notes file. */
    static String keyOf(String publicationId, String issueId) {
        return publicationId + SEPARATOR + issueId;
    }

    public String getKey() {
        return keyOf(publicationId, issueId);
    }

    /** Builds the set stored under key; each member of value is one page's array of annotations. */
    public static AnnotationSet fromJson(String key, JsonObject value) {
        int split = key.indexOf(SEPARATOR);
        String publicationId = split >= 0 ? key.substring(0, split) : key;
        String issueId = split >= 0 ? key.substring(split + SEPARATOR.length()) : "";
        AnnotationSet set = new AnnotationSet(publicationId, issueId);
        for (Map.Entry<String, JsonElement> page : value.entrySet()) {
            if (!page.getValue().isJsonArray()) {
                continue;
            }
            ArrayList<Annotation> list = new ArrayList<Annotation>();
            for (JsonElement item : page.getValue().getAsJsonArray()) {
                if (item.isJsonObject()) {
                    list.add(Annotation.fromJson(item.getAsJsonObject()));
                }
            }
            set.notes.put(page.getKey(), list);
        }
        return set;
    }

    /** The annotations of the 0-based page index, or null when the page has none stored. */
    public ArrayList<Annotation> getAnnotations(int pageIndex) {
        return notes.get(String.valueOf(pageIndex));
    }

    /** Replaces the annotations of the 0-based page index; an empty list removes the page. */
    public void setAnnotations(ArrayList<Annotation> annotations, int pageIndex) {
        String key = String.valueOf(pageIndex);
        if (annotations == null || annotations.isEmpty()) {
            notes.remove(key);
        } else {
            notes.put(key, annotations);
        }
    }

    /** All annotations by 0-based page index as a string key. */
    public Map<String, ArrayList<Annotation>> getNotes() {
        return notes;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, ArrayList<Annotation>> page : notes.entrySet()) {
            JsonArray array = new JsonArray();
            for (Annotation annotation : page.getValue()) {
                array.add(annotation.toJson());
            }
            json.add(page.getKey(), array);
        }
        return json;
    }
}
