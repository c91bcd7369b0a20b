package app.bookmarks2;

/**
 * The two colours of the bookmarks panel, as color resource ids (not ARGB values).
 */
public interface ThemeColorProvider {

    int getBackgroundColor();

    int getTintColor();
}
