/*
 * Reports page views and screen names to the shared AnalyticsManager singleton. The constructor
 * builds an AnalyticsConfig from two configuration keys and initializes the manager with it, and
 * both track methods later call that same singleton. trackPageView sends a fixed set of
 * page-category and page parameters built from configuration, the caller's arguments, login state
 * and display type.
 */
package app.analytics3;

import android.content.Context;

import app.catalog.AppAccountList;
import app.config2.AppConfiguration;
import app.ralsavia.PPApplication;
import app.tracking.AnalyticsConfig;
import app.tracking.AnalyticsManager;
import app.tracking.ParamGroup;
import app.tracking.ParamKeys;

import com.ralsavia.reader.util.PPUtilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PageViewAnalyticsProvider extends AnalyticsProvider {

    private final static String eventTypeParam = ParamKeys.key(ParamGroup.EVENT_PARAM, 1);

    private AppAccountList userSession;
    private AppConfiguration settings;
    private Context context;

    public PageViewAnalyticsProvider(AppConfiguration appSettings, Context appContext) {
        this.settings = appSettings;
        this.context = appContext;
        this.userSession = AppAccountList.getInstance(appContext);


        // The config gets a one-element domain list holding key D, with key C as the second
        // builder argument.
        List domains = new ArrayList<>();
        domains.add(settings.getAnalyticsKeyD());

        AnalyticsConfig config = new AnalyticsConfig.Builder(
                domains,
                settings.getAnalyticsKeyC())
                .setup()
                .build();

        // Both track methods go through this singleton, so it is initialized here, when the
        // provider is built.
        AnalyticsManager.getInstance().init(appContext, config);
    }

    /**
     * userSession is the app's account list, assigned in the constructor.
     */
    private boolean isLoggedIn() {
        return userSession.getAccount().hasRalsaviaId();
    }

    private boolean isPhone() {
        return PPUtilities.getDisplayType(context) == PPApplication.DisplayType.DISPLAY_PHONE;
    }

    @Override
    public void trackPageView(String path, String title, String category) {
        // Returns without sending anything when analytics is inactive; trackScreenName below has
        // no such check.
        if (!settings.isAnalyticsActive()) {
            return;
        }

        // LinkedHashMap keeps insertion order, so parameters go out in the order they are put,
        // with slot 5 (the title) before slot 4.
        Map params = new LinkedHashMap();
        params.put(ParamKeys.key(ParamGroup.PAGE_CATEGORY, 1), settings.getAnalyticsKeyA());
        params.put(ParamKeys.key(ParamGroup.PAGE_CATEGORY, 2), settings.getAnalyticsKeyB());
        params.put(ParamKeys.key(ParamGroup.PAGE_CATEGORY, 3), category);
        params.put(ParamKeys.key(ParamGroup.PAGE_CATEGORY, 5), title);
        params.put(ParamKeys.key(ParamGroup.PAGE_CATEGORY, 4), "app");
        // Login state is read on every call, so it reflects the account at the moment of the page
        // view.
        params.put(ParamKeys.key(ParamGroup.PAGE_PARAM, 15), isLoggedIn() ? "loggato" : "non_loggato");
        params.put(ParamKeys.key(ParamGroup.PAGE_PARAM, 34), "readerapp");
        // Any display type other than DISPLAY_PHONE is reported as "tablet".
        params.put(ParamKeys.key(ParamGroup.PAGE_PARAM, 35), isPhone() ? "smartphone" : "tablet");

        AnalyticsManager.getInstance().trackEvent(path, params);
    }

    @Override
    public void trackScreenName(String title) {
        // Screen views are sent with an empty parameter map.
        LinkedHashMap params = new LinkedHashMap();
        AnalyticsManager.getInstance().trackScreen(title, params);
    }
}
