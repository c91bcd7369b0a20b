/*
 * Static setters fill ToolbarMenuPresenter's four package-private collaborators from outside its
 * class. buildMenu dereferences these fields, so they must be set before it runs.
 */
package toolbar;

import app.bookmarks.BookmarkStore;
import app.config2.AppConfiguration;
import app.host.ConfigResolver;
import app.image.cache.ImageLoader;

public abstract class ToolbarMenuBinder {

    public static void setImageLoader(ToolbarMenuPresenter presenter, ImageLoader imageLoader){
        presenter.imageLoader = imageLoader;
    }

    public static void setFavoritesStore(ToolbarMenuPresenter presenter, BookmarkStore favoritesStore){
        presenter.favoritesStore = favoritesStore;
    }

    public static void setCommandSource(ToolbarMenuPresenter presenter, AppConfiguration commandSource){
        presenter.commandSource = commandSource;
    }

    public static void setConfigResolver(ToolbarMenuPresenter presenter, ConfigResolver configResolver){
        presenter.configResolver = configResolver;
    }
}
