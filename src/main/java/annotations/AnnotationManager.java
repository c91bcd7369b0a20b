package annotations;

import com.google.gson.JsonObject;

import app.notes.NotesStore;

import java.util.LinkedHashMap;
import java.util.Map;

import markup.AnnotationSet;

/**
 * All annotation sets of the notes file, one per issue. toString gives the file's JSON object;
 * replace stores the changed set and writes the file again.
 */
public class AnnotationManager {

    private final Map<String, AnnotationSet> sets = new LinkedHashMap<String, AnnotationSet>();

    public void add(AnnotationSet set) {
        sets.put(set.getKey(), set);
    }

    /** The set of the issue; a new empty set (not yet stored) when the issue has no notes. */
    public AnnotationSet getAnnotationSet(String publicationId, String issueId) {
        AnnotationSet set = new AnnotationSet(publicationId, issueId);
        AnnotationSet stored = sets.get(set.getKey());
        return stored != null ? stored : set;
    }

    /** Puts the set in place of the stored set of its issue and saves the notes file. */
    public void replace(AnnotationSet set) {
        add(set);
        new NotesStore().saveNotes(this);
    }

    @Override
    public String toString() {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, AnnotationSet> entry : sets.entrySet()) {
            json.add(entry.getKey(), entry.getValue().toJson());
        }
        return json.toString();
    }
}
