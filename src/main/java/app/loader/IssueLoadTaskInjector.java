/*
 * Sets the task's request handler field directly, storing whatever value it is given.
 */
package app.loader;

import app.issue.IssueRequest;

public abstract class IssueLoadTaskInjector {

    public static void setRequestHandler(IssueLoadTask target, IssueRequest value) {
        target.issueRequestHandler = value;
    }
}
