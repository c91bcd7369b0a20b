/*
 * Stages of a load: not started, running, finished or failed.
 */
package app.host;

public enum LoadState {
    NEEDSLOADING,
    LOADING,
    LOADED,
    ERROR
}
