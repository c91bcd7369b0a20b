/*
 * Declares a single no-argument callback whose run method returns nothing.
 */
package app.home3;

public interface Action {
    void run();
}
