/*
 * Contract for loading an issue. withIssue and withSize return an IssueRequest for chaining, load
 * reports through a CacheCallback, and apply reports through a host Callback.
 */
package app.issue;

import app.host.Callback;

import app.cache.download.CacheCallback;

import com.ralsavia.reader.model.issue.PPIssue;

public interface IssueRequest extends Cloneable {

    IssueRequest withIssue(PPIssue issue);

    void setCallback(CacheCallback callback);

    PPIssue getIssue();

    void load(CacheCallback cacheCallback, boolean issueIsRunning);

    IssueRequest withSize(String gutenbergWidth, String size, int[] dimens);

    void apply(Callback callback) throws Exception;
}
