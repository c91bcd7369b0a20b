package app.host;

public abstract class ConfigBinder {
	/**
	 * Sets the downloader that fetchRemote uses.
	 */
	public static void bindConfiguration(AppConfiguration configuration, ApiClient helper) {
		configuration.downloader = helper;
	}
}
