/*
 * Collects Issue objects parsed from a paged feed's "items" array. Each issue is built with the
 * list's display metrics and display type, so variant selection matches the device. setData keeps
 * only issues whose hasContent is true, which means getCount and getIssue index this filtered list
 * rather than positions in the JSON. append merges another page's issues, and findIssue looks one
 * up by id.
 */
package app.catalog;

import android.util.DisplayMetrics;

import app.ralsavia.PPApplication.DisplayType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public class IssueList extends PagedFeed {
	private final DisplayType displayType;
	private final DisplayMetrics metrics;
	private List issues;
	/**
	 * Treats a null list the same as an empty one.
	 */
	public static boolean isEmpty(IssueList list) {
		return list == null || list.getCount() == 0;
	}

    public IssueList(DisplayMetrics metrics, DisplayType displayType) {
        this.issues = new ArrayList();
		this.metrics = metrics;
		this.displayType = displayType;
    }

    /**
     * Returns true for the same instance. Returns false for null or for another class. Otherwise
     * it compares the issue lists element by element.
     */
    public boolean equals(Object o)
    {
        boolean flag = true;
        if(o != this)
        {
            if(o != null)
            {
                flag = false;
                if(o.getClass() == getClass())
                {
                    IssueList issuelist = (IssueList)o;
					flag = issues.equals(issuelist.issues);
                }
            } else
            {
                flag = false;
            }
        }
        return flag;
    }
	public void append(IssueList in) {
		issues.addAll(in.issues);
	}

	/* Falls back to the first issue when no id matches. */
    public Issue findIssue(String issueId) {
        // Returns null only when the list is empty. Matching uses
        // current.getIssueId().equals(issueId), so a null issueId never matches. With ids "a" and
        // "b", looking up "b" returns the second issue, while looking up "z" returns the first.
        Issue issue = null;
        if(issues != null && issues.size() != 0)
        {
			issue = (Issue)issues.get(0);
            for(int i = 0; i < issues.size(); i++)
            {
                Issue current = (Issue)issues.get(i);
                if(current.getIssueId().equals(issueId))
                {
                    issue = current;
					break;
                }
            }

            return issue;
        } else
        {
            return null;
        }
    }
    /**
     * Indexes the filtered list; an out-of-range key throws IndexOutOfBoundsException.
     */
    public Issue getIssue(int key) {
		return (Issue)issues.get(key);
	}
	public int getCount() {
		return issues.size();
	}
    public IssueList setData(String json) {
        try
        {
            JSONObject issueList = new JSONObject(json);
			JSONArray array = issueList.getJSONArray("items");
            int tam = array.length();
            // A JSONException stops parsing at the failing entry but keeps the issues already
            // added, and the base setData still stores the JSON.
            for(int i = 0; i < tam; i++)
            {
                String item = array.getJSONObject(i).toString();
                Issue iss = new Issue(metrics, displayType).setData(item);
                // Issues with no available variant and no valid asset are dropped here.
                if(iss.hasContent())
					issues.add(iss);
            }

        }
        catch(JSONException e)
        {
            Logger.error("Error parsing the issue list");
        }
		return (IssueList)super.setData(json);
	}
	
}
