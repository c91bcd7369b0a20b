package app.cydenex.template;

import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;

import app.config2.LiveConfigurationListener;

/**
 * Binder for {@link NativeHomeSelectionBar}.
 */
public abstract class HomeSelectionBarBinder {

    /**
     * Sets the configuration listener of an existing {@link NativeHomeSelectionBar}.
     *
     * @param view     The selection bar view to bind.
     * @param listener The configuration listener to set.
     */
    public static void bindSelectionBar(NativeHomeSelectionBar view, LiveConfigurationListener listener) {
        // Replaces any listener set earlier. A null view throws NullPointerException.
        view.liveConfigurationListener = listener;
    }
}
