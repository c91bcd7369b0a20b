/*
 * Static setters that write dependencies straight into fields of a BaseReaderActivity, so code
 * outside the activity class can supply them. Each setter only assigns the value it is given; none
 * checks for null or for an earlier value.
 */
package app.reader.base;

import app.host.Viewer;
import app.images.UrlResolver;
import app.view.ReaderActions;
import com.ralsavia.reader.util.DradaVoListener;
import app.navigation.LinkHandler;
import navigation.Navigator;

/**
 * Setters for BaseReaderActivity fields.
 */
public abstract class ActivityFieldSetters {
    public static void setViewer(BaseReaderActivity activity, Viewer v) {
        activity.viewer = v;
    }
    public static void setDradaVoListener(BaseReaderActivity activity, DradaVoListener l) {
        activity.dradaVoListener = l;
    }
    public static void setUrlResolver(BaseReaderActivity activity, UrlResolver p) {
        activity.urlResolver = p;
    }
    public static void setNavigator(BaseReaderActivity activity, Navigator n) {
        activity.navigator = n;
    }
    public static void setReaderActions(BaseReaderActivity activity, ReaderActions m) {
        // The ReaderActions value goes into the field named analytics, which getAnalytics returns.
        activity.analytics = m;
    }
    public static void setLinkHandler(BaseReaderActivity activity, LinkHandler h) {
        activity.linkHandler = h;
    }
}
