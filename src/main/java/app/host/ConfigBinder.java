/*
 * Static hook that injects the ApiClient used by AppConfiguration.fetchRemote.
 */
package app.host;

public abstract class ConfigBinder {
	public static void bindDownloader(AppConfiguration configuration, ApiClient downloader) {
		configuration.downloader = downloader;
	}
}
