/*
 * View contract that adds a retry callback to the base view methods.
 */
package app.cydenex.template;

public interface RetryView extends BaseView {
    void onRetry();
}
