/*
 * View contract that adds a close operation to the base view methods.
 */
package app.cydenex.template;

public interface Dismissable extends BaseView {

    void close();
}
