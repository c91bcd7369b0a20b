/*
 * Public static entry for setting a ConnectivityReceiver's package-private observer from any
 * package.
 */
package app.archive2;

public abstract class ConnectivityListenerSetter {
    public static void setListener(ConnectivityReceiver receiver , ConnectivityObserver listener) {
        receiver.listener = listener;
    }
}
