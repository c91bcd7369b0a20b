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

    void injectFolioFragment(IssueLoader folioFragment);

    void injectOverlayFragment(PPOverlayWebView overlayFragment);

    void injectFolioActivity(PPFolioReaderActivity folioActivity);

    void injectFolioView(FolioItem folioView);

    void injectBookPresenter(ActionData bookPresenter);

    void injectOverlayView(BaseOverlay overlayView);

    void injectReaderPresenter(PageAdapter readerPresenter);

    void injectPageView(RenderedImageView pageView);

}
