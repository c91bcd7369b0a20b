/*
 * Opens a configured web item chosen by its id, which is the second slash-separated argument.
 * execute shows loading, then finds the first web content with that id and opens its url as an
 * in-app link. If that throws, it opens the url through the navigator with the item's title. An
 * unknown id or a missing argument leaves only the loading shown.
 */
package app.binding;

import androidx.fragment.app.FragmentActivity;

import app.config2.AppConfiguration;
import config.ConfigItem;
import app.home2.NavigationHub;
import app.links.RalsaviaLink;
import navigation.Navigator;

import java.util.List;

public class OpenItemByIdCommand extends ActivityCommand {

    Navigator navigator;

    AppConfiguration configuration;

    /**
     * Passed to navigator.openItem on the fallback path; it stays false unless a caller changes
     * it.
     */
    public boolean reportErrors = false;

    OpenItemByIdCommand(FragmentActivity activity, String params) {
        super(activity, params);

        NavigationHub.routeSearchBarPanel(this);
    }

    @Override
    public void execute() {
        navigator.showLoading(activity);

        if (hasItemId()) {
            openMatchingItem();
        }
    }

    private void openMatchingItem() {
        ConfigItem config = findItemById();
        if (config != null) {
            openItemLink(config.getTitle(), config.getUrl());
        }
    }

    private boolean hasItemId() {
        // Any exception from getArgList, such as one caused by null params, counts as no id.
        try {
            List args = getArgList();
            return args.size() > 1;
        } catch (Exception ignore) {
        }

        return false;
    }

    private String getItemId() {
        List args = getArgList();
        return (String) args.get(1);
    }

    private ConfigItem findItemById() {
        List items = configuration.getWebContents();
        for (int i = 0; i < items.size(); i++) {
            ConfigItem config = (ConfigItem) items.get(i);
            // getItemId parses params again on each pass, and items without an id never match.
            if (config.getId() != null && config.getId().equals(getItemId())) {
                return config;
            }
        }

        return null;
    }

    protected void openItemLink(String title, String link) {
        try {
            RalsaviaLink.create(activity, link).open().execute();
        } catch (Exception e) {
            navigator.openItem(activity, title, link, reportErrors);
        }
    }
}
