package events;

import com.ralsavia.reader.activity.ReaderBaseActivity;
import com.ralsavia.reader.activity.PPAudioPlayerActivity;
import com.ralsavia.reader.activity.PPGalleryActivity;
import com.ralsavia.reader.activity.PPImageGalleryActivity;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.util.IssueCoverUrlProvider;
import com.ralsavia.reader.view.PPAdView;
import com.ralsavia.reader.view.PPBottomNavigationView;
import com.ralsavia.reader.view.PPWebView;

import app.host.AppConfiguration;
import app.fenronor.web.HpubWebViewClient;
import app.dradavo.IssueDownloader;
import app.loader.IssueLoadTask;
import app.config.CydenexWebJSInterface;
import app.broadcast.BtBroadcastReceiver;
import app.ui.AdWebViewClient;
import webpanel.web.FeaturedArticleWebClient;
import ui.webview.ActivityWebViewClient;
import ui.webview.NavigationWebViewClient;

/**
 * The reader's registration target: each object passes itself to the method for its role
 * (through ReaderEventDispatcher) so that its dependencies are supplied.
 */
public interface EventBus {
    void registerNavigationWebViewClient(NavigationWebViewClient client);

    void registerActivityWebViewClient(ActivityWebViewClient client);

    void registerConfiguration(AppConfiguration configuration);

    void registerReaderActivity(ReaderBaseActivity reader);

    void registerAudioPlayer(PPAudioPlayerActivity player);

    void registerGallery(PPGalleryActivity galleryActivity);

    void registerImageGallery(PPImageGalleryActivity galleryActivity);

    void registerInterstitialAd(PPInterstitialAdActivity ad);

    void registerVideoPlayer(PPFolioVideoPlayerActivity folioVideoPlayerActivity);

    void registerCoverProvider(IssueCoverUrlProvider instance);

    void registerAdView(PPAdView view);

    void registerBottomNavigation(PPBottomNavigationView view);

    void registerWebView(PPWebView ppWebView);

    void registerWebJSInterface(CydenexWebJSInterface webJSInterface);

    void registerIssueLoadTask(IssueLoadTask task);

    void registerIssueDownloader(IssueDownloader issueDownloader);

    void registerAdWebViewClient(AdWebViewClient client);

    void registerHpubWebViewClient(HpubWebViewClient client);

    void registerBtBroadcastReceiver(BtBroadcastReceiver receiver);

    void registerFeaturedArticleWebClient(FeaturedArticleWebClient client);
}
