package app.home;

import app.config2.LiveConfigurationListener;

import app.cydenex.template.CydenexViewFactory;

/**
 * This is a auxiliary class to expose private fields with
 * package access from other packages
 */
public abstract class ReaderFieldSetters {
    /** Set the liveConfigurationListener field */
    public static void setLiveConfigurationListener(final CydenexFragment f, final LiveConfigurationListener v) {
        f.liveConfigurationListener = v;
    }

    /** Set the templateManager field */
    public static void setTemplateManager(final CydenexFragment f, final CydenexViewFactory v) {
        f.templateManager = v;
    }
}
