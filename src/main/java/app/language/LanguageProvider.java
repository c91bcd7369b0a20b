/*
 * Abstracts where LanguageManager gets the current language code from.
 */
package app.language;

public interface LanguageProvider {

    String getLanguage();
}
