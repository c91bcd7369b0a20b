/*
 * Sets the ReaderActions target on a BtBroadcastReceiver through its public field.
 */
package app.broadcast;

import app.view.ReaderActions;

public abstract class UrlPpbtReceiverHelper {

    public static void setTarget(BtBroadcastReceiver btBroadcastReceiver, ReaderActions target) {
        btBroadcastReceiver.target = target;
    }
}
