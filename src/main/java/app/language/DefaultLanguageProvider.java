package app.language;

import java.util.Locale;

/**
 * Used when no language has been stored: the device's current language, read on every call.
 */
public class DefaultLanguageProvider implements LanguageProvider {

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
