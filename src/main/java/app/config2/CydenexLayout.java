package app.config2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import app.catalog.Issue;
import app.ralsavia.PPApplication;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

/**
 * Remembers, per display type, the issue last opened in the reader (its issue and publication
 * ids), so that "open current issue" can reopen it. Kept in the app's "Ralsavia" preferences.
 */
public class CydenexLayout {
    private static final String PREF_CURRENT_ISSUE = "CydenexLayout.currentIssue.";
    private static final String KEY_ISSUE_ID = "issueId";
    private static final String KEY_PUBLICATION_ID = "publicationId";

    private final SharedPreferences preferences;

    public CydenexLayout(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
    }

    private static String keyFor(PPApplication.DisplayType displayType) {
        return PREF_CURRENT_ISSUE + (displayType != null ? displayType.name() : "");
    }

    /**
     * Prepares the record of the issue being opened; nothing is stored until {@link Editor#save()}.
     */
    public Editor editCurrentIssue(String issueId, String publicationId, DisplayMetrics metrics, PPApplication.DisplayType displayType) {
        return new Editor(issueId, publicationId, displayType);
    }

    /**
     * The issue last opened for this display type. Never null: with nothing stored the issue has
     * no ids, so its publication id is null.
     */
    public Issue getCurrentIssue(DisplayMetrics metrics, PPApplication.DisplayType displayType) {
        Issue issue = new Issue(metrics, displayType);
        String stored = preferences.getString(keyFor(displayType), null);
        if (stored == null || issue.setData(stored).getDataAsJsonObject() == null) {
            issue.setData("{}");
        }
        return issue;
    }

    /**
     * The pending record of one opened issue.
     */
    public class Editor {
        private final String issueId;
        private final String publicationId;
        private final PPApplication.DisplayType displayType;

        Editor(String issueId, String publicationId, PPApplication.DisplayType displayType) {
            this.issueId = issueId;
            this.publicationId = publicationId;
            this.displayType = displayType;
        }

        /**
         * Saves the issue as the current one for its display type.
         */
        public void save() {
            try {
                JSONObject json = new JSONObject();
                json.put(KEY_ISSUE_ID, issueId != null ? issueId : JSONObject.NULL);
                json.put(KEY_PUBLICATION_ID, publicationId != null ? publicationId : JSONObject.NULL);
                preferences.edit().putString(keyFor(displayType), json.toString()).apply();
            } catch (JSONException e) {
                Logger.warn("Failed to save the current issue: " + e.getMessage());
            }
        }
    }
}
