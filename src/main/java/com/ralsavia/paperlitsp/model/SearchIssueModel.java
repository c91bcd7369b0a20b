/*
 * Builds an IssueModel from an existing one and adds a fixed search rank, which may be null as a
 * boxed Integer.
 */
package com.ralsavia.paperlitsp.model;

import com.ralsavia.reader.model.IssueModel;

public class SearchIssueModel extends IssueModel {
    private final Integer searchRank;

    public SearchIssueModel(IssueModel issue, Integer searchRank) {
        super(issue);
        this.searchRank = searchRank;
    }

    public Integer getSearchRank() {
        return searchRank;
    }
}
