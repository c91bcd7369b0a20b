/*
 * Static setters that fill the package-private linkHandler and analytics fields of a
 * ReaderGestureListener. handleLinkTap uses both fields once a link is tapped.
 */
package gesture;

import app.view.ReaderActions;
import app.navigation.LinkHandler;

/**
 * Auxiliary field access class for the reader gesture listener.
 */
public abstract class GestureListenerAccessor {

    public static void setAnalytics(ReaderGestureListener gestureListener, ReaderActions analytics) {
        gestureListener.analytics = analytics;
    }

    public static void setLinkHandler(ReaderGestureListener gestureListener, LinkHandler linkHandler) {
        gestureListener.linkHandler = linkHandler;
    }
}
