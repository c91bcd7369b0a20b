package actions;

import app.folio.action.ActionData;
import app.inject.ImageLoaderComponent;
import com.ralsavia.folioreader.ContentStackData;
import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.IssueLoader;
import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.folioreader.view.RenderedImageView;
import com.ralsavia.folioreader.view.overlays.BaseOverlay;
import com.ralsavia.folioreader.view.overlays.PPOverlayWebView;
import reader.pager.PageAdapter;

/**
 * Static relay from the folio reader types to the folio member-injection component: each object
 * registers itself (usually from its constructor or onCreate) and gets its fields filled. Every
 * method throws a NullPointerException until setComponent has been called; a later setComponent
 * replaces the earlier component.
 */
public abstract class ActionRegistry {
    private static ImageLoaderComponent component;

    public static void register(ActionData action) {
        component.injectActionData(action);
    }

    /** A content stack gets the same fields as any folio item. */
    public static void register(ContentStackData stack) {
        component.injectFolioItem(stack);
    }

    public static void registerItem(FolioItem item) {
        component.injectFolioItem(item);
    }

    public static void registerLoader(IssueLoader loader) {
        component.injectIssueLoader(loader);
    }

    public static void register(PPFolioReaderActivity activity) {
        component.injectFolioActivity(activity);
    }

    public static void register(RenderedImageView view) {
        component.injectPageView(view);
    }

    public static void register(BaseOverlay overlay) {
        component.injectOverlayView(overlay);
    }

    public static void register(PPOverlayWebView overlay) {
        component.injectOverlayWebView(overlay);
    }

    public static void register(PageAdapter adapter) {
        component.injectPageAdapter(adapter);
    }

    public static void setComponent(ImageLoaderComponent c) {
        component = c;
    }
}
