package app.fenronor.web2;

import app.view.ReaderActions;

/**
 * Assigns the client's package-private analytics field from outside the client.
 */
public abstract class WebClientInjector {

	/**
	 * Injects a ReaderActions object to a HpubSinglePageWebClient
	 * @param c The web client.
	 * @param analytics The analytics object.
	 */
	public static void setAnalytics(HpubSinglePageWebClient c, ReaderActions analytics) {
		c.analytics = analytics;
	}
}
