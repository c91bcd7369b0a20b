package app.config2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.fenronor.web.WebViewHost;
import theme.ColorListener;

/**
 * Keeps views in step with the live configuration (colours and texts keyed by string resource
 * ids). Views register a {@link ViewBinder} under a key; every new value of the key is bound to
 * them until the view is removed. Receives the configuration sections it watches as a
 * {@link ColorListener}.
 */
public interface LiveConfigurationListener extends ColorListener {

    /** Reads the cached configuration JSON and starts watching for updates. */
    void load(String value);

    /** Applies a configuration JSON received from the server to the known values. */
    void onConfigurationReceived(String value);

    /** Stops watching and forgets every value and binder. */
    void release();

    /** Forgets every value and binder. */
    void reset();

    /** Files the binder under the key named by the string resource and applies any known value. */
    void register(int value, ViewBinder binder);

    void bindBackgroundColor(int value, View view);

    void bindTextColor(int value, TextView view);

    void bindTextStroke(int value, TextView view);

    void bindImageTint(int value, ImageView view);

    /** Binds the text of the view to the entry named by the string resource in the language map. */
    void bindTextLanguage(int value, TextView view);

    /** Loads the url found in the language map under the entry named by the string resource. */
    void bindLanguageText(int value, WebViewHost host);

    /** Binds the background and, for a text view, the text colour the theme gives the view. */
    void bindView(View view);

    void bindViewColor(View view);

    void bindTextBackgroundColor(TextView view);

    /** Does nothing; marks a value the screen deliberately leaves unbound. */
    void ignore(Object object);

    /** Drops the binders of the view. */
    void remove(View view);

    /** Drops the binders of the direct children of the view. */
    void removeChildren(View view);
}
