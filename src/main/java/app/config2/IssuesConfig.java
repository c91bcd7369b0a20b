/*
 * Exposes issue, publication and search settings from an issues configuration JSON object. Parsing
 * happens in setData, which also copies the templates array into a list of strings kept on the
 * object; the other getters read the JSON on each call. Several boolean flags apply their own
 * defaults when the key is missing or does not hold a Boolean.
 */
package app.config2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.telemetry.StringUtils;
import com.ralsavia.reader.util.PPJsonDataObject;

public class IssuesConfig extends PPJsonDataObject {
    /**
     * Filled only by setData and never cleared, so a second setData call appends to the templates
     * already held.
     */
    private ArrayList templates = new ArrayList();

    public List getTemplates() {
        return this.templates;
    }

    public boolean hasDradaVoAuthorization() {
        // True only when the key exists and StringUtils.isEmpty does not reject its value.
        return hasKey("dradaVoAuthorization") && !StringUtils.isEmpty(getStringForKey("dradaVoAuthorization"));
    }

    public boolean isIssuePreviewEnabled() {
        Object o = getObjectForKey("issuePreviewEnabled");
        // Defaults to true when the key is missing or holds a non-Boolean, such as the string
        // "false".
        return (o == null || !(o instanceof Boolean)) ? true : ((Boolean) o).booleanValue();
    }

    public boolean isPublicationsCategoriesEnabled() {
        return getBooleanForKey("publicationsCategoriesEnabled");
    }

    public boolean isShowMultimediaContents() {
        return getBooleanForKey("showMultimediaContents");
    }

    public boolean isTocThumbnails() {
        Object o = getObjectForKey("tocThumbnails");
        return (o == null || !(o instanceof Boolean)) ? true : ((Boolean) o).booleanValue();
    }

    public String getDradaVoAuthorization() {
        return getStringForKey("dradaVoAuthorization");
    }

    public String getIssueVariantPagesUrl() {
        return getStringForKey("issueVariantPagesUrl");
    }

    public String getIssuesPagesUrl() {
        return getStringForKey("issuesPagesUrl");
    }

    public String getIssuesUrl() {
        return getStringForKey("issuesUrl");
    }

    public String getMyIssuesUrl() {
        return getStringForKey("myIssuesUrl");
    }

    public String getPublicationsCategoriesUrl() {
        return getStringForKey("publicationsCategoriesUrl");
    }

    public String getPublicationsUrl() {
        return getStringForKey("publicationsUrl");
    }

    public String getVariantAssetsUrl() {
        return getStringForKey("variantAssetsUrl");
    }

    public String getWebStoreUrl() {
        return getStringForKey("webStoreUrl");
    }

    public String getDateFilter() {
        return getStringForKey("dateFilter");
    }

    public String getSearchUrl() {
        return getStringForKey("searchUrl");
    }

    public boolean isHidesIssuePrice() {
        Object o = getObjectForKey("hidesIssuePrice");
        // Unlike the preview and thumbnail flags, this flag defaults to false.
        return (o == null || !(o instanceof Boolean)) ? false : ((Boolean) o).booleanValue();
    }

    @Override
    public IssuesConfig setData(String jsonString) {
        IssuesConfig ret = (IssuesConfig) super.setData(jsonString);
        Object obj = getObjectForKey("templates");
        // A templates value that is not a JSON array, or that prints as empty, leaves the list
        // untouched.
        if (obj != null && !StringUtils.isEmpty(obj.toString()) && (obj instanceof JSONArray)) {
            JSONArray jArray = (JSONArray) obj;
            for (int i = 0; i < jArray.length(); i++) {
                try {
                    this.templates.add(jArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public CategoryList getMultimediaContentsLabels() {
        // Returns null when the key is absent; otherwise each call parses a new CategoryList from
        // that value.
        if (!hasKey("multimediaContentsLabels")) {
            return null;
        }
        CategoryList clist = new CategoryList();
        clist.setData(getStringForKey("multimediaContentsLabels"));
        return clist;
    }
}
