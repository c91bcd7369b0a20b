package app.imageloader;

import app.folio.action.ActionData;
import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.IssueLoader;
import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.folioreader.view.RenderedImageView;
import com.ralsavia.folioreader.view.overlays.BaseOverlay;
import com.ralsavia.folioreader.view.overlays.PPOverlayWebView;
import reader.pager.PageAdapter;

/**
 * Member-injection methods of the folio reader component: each fills the given object's
 * dependencies in place.
 */
public interface ImageLoaderBase {

    void injectIssueLoader(IssueLoader issueLoader);

    void injectOverlayWebView(PPOverlayWebView overlayWebView);

    void injectFolioActivity(PPFolioReaderActivity folioActivity);

    void injectFolioItem(FolioItem folioItem);

    void injectActionData(ActionData actionData);

    void injectOverlayView(BaseOverlay overlayView);

    void injectPageAdapter(PageAdapter pageAdapter);

    void injectPageView(RenderedImageView pageView);

}
