/*
 * Gives access to an HTTP status code.
 */
package remoteconfig;

public interface HasStatusCode {
    int getStatusCode();
}
