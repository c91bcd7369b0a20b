package pages;

import app.config2.AppConfiguration;
import reader.pager.PageAdapter;

/**
 * Field setter for PageAdapter, used by the folio reader component; it only assigns the argument.
 */
public abstract class PageAdapterInjector {

    public static void setConfiguration(PageAdapter instance, AppConfiguration configuration) {
        instance.configuration = configuration;
    }
}
