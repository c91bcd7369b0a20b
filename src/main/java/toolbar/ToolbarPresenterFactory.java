/*
 * Builds a new ToolbarMenuPresenter per call, passing the prefix and the second argument as its
 * variant.
 */
package toolbar;

import app.images.MenuBuilder;
import app.images.UrlResolver;

public class ToolbarPresenterFactory implements UrlResolver {

    @Override
    public MenuBuilder resolve(String propertyPrefix, String s) {
        return new ToolbarMenuPresenter(propertyPrefix, s);
    }
}
