/*
 * Contract for components that process one issue of a publication using shared preferences and an
 * issue object, and that expose their Activity.
 */
package com.ralsavia.reader.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ralsavia.reader.model.issue.PPIssue;

/**
 * General interface for handling issues.
 */
public interface IssueHandler {

	void handleIssue(String publication, String lIssueCode, SharedPreferences preferences, PPIssue preference);
	
	Activity getActivity();
}
