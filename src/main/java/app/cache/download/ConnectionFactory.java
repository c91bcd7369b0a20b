package app.cache.download;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
* Interface to allow to load data from a custom http connection
*/
public interface ConnectionFactory {
	
	/**
	 * Returns the connection used to load url in place of the default one.
	 */
	HttpURLConnection openConnection(String url) throws IOException;

}
