/*
 * Strategy that resolves a string from a configuration, a key and a string.
 */
package app.host;

public interface ConfigResolver {
	String resolve(AppConfiguration appConfig, String key, String string);
}
