/*
 * Single-method callback that receives one value of any type.
 */
package app.host;

public interface Callback {
    void accept(Object i);
}
