/*
 * Builds HttpURLConnections for the app's server requests and turns their responses into readable
 * streams. openConnection2 wraps the connection in Firebase Performance instrumentation, sets
 * 60-second timeouts, and adds bundle and device headers read from the FirebaseManager
 * configuration. It also requests gzip, sets a user agent and adds an optional bearer token.
 * openStream and readResponse both read responses through openResponseStream, which decompresses
 * the body when the server reports gzip. The connection is only configured here; it does not
 * connect until a header or stream is first requested.
 */
package com.ralsavia.reader.util;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.cache.download.CachedUrlRequest;
import logging.Logger;
import app.ralsavia.FirebaseManager;
import app.telemetry.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * HTTP connection utility.
 * 
 */
public class HttpConnections {

	/**
	 * The Authorization header is added only when the configuration holds a non-empty authToken,
	 * so requests without a token carry no such header.
	 */
	private void addAuthHeader(HttpURLConnection urlConnection, JSONObject configuration) {
		String lToken = FirebaseManager.getString(configuration, "authToken");
		if (!StringUtils.isEmpty(lToken)) {
			urlConnection.setRequestProperty("Authorization", "Bearer " + lToken);
		}
	}
	
	private InputStream openResponseStream(HttpURLConnection urlConnection) throws IOException {

        InputStream in = null;
		// Reading a response header makes the connection send the request; the body stream is then
		// taken from that same response.
		String encoding = urlConnection.getHeaderField("Content-Encoding");
		in = urlConnection.getInputStream();
        // Only an exact, case-sensitive "gzip" value triggers decompression. Because
        // Accept-Encoding is set by hand, the body arrives still compressed and must be unwrapped
        // here.
        boolean gzipped = encoding != null && encoding.equals("gzip");
		
        if (gzipped) {
        	in = new GZIPInputStream(in);
        }
        
        return in;
	}
	
	/**
	 * The request object supplies an already-built connection, and this method only wraps its
	 * response body.
	 */
	public InputStream openStream(CachedUrlRequest request) throws IOException {
		HttpURLConnection urlConnection = request.getConnection();
		return openResponseStream(urlConnection);
	}
	
	public HttpURLConnection openConnection2(String pUrl) throws IOException {
		try {
			HttpURLConnection nRet = null;

			// The cast fails for URLs whose connection is not HTTP(S); that ClassCastException is
			// turned into an IOException below.
			nRet = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(pUrl).openConnection());
			nRet.setConnectTimeout(60000);
			nRet.setReadTimeout(60000);
			nRet.setAllowUserInteraction(false);

			JSONObject nConfiguration = FirebaseManager.getInstance().getConfiguration();
			nRet.addRequestProperty("X-Ralsavia-Bundle-Id", FileUtils.encodeJsonField(nConfiguration, "bundleIdStore"));
			nRet.addRequestProperty("X-Ralsavia-Bundle-Version", FileUtils.encodeJsonField(nConfiguration, "bundleVersion"));
			nRet.addRequestProperty("X-Ralsavia-Bundle-Name", FileUtils.encodeJsonField(nConfiguration, "bundleName"));
			nRet.addRequestProperty("X-Ralsavia-System-Name", FileUtils.encodeJsonField(nConfiguration, "systemName"));
			nRet.addRequestProperty("X-Ralsavia-System-Version", FileUtils.encodeJsonField(nConfiguration, "systemVersion"));
			nRet.addRequestProperty("X-Ralsavia-Device-Brand", FileUtils.encodeJsonField(nConfiguration, "deviceBrand"));
			nRet.addRequestProperty("X-Ralsavia-Device-Model", FileUtils.encodeJsonField(nConfiguration, "deviceModel"));
			nRet.addRequestProperty("X-Ralsavia-Device-Type", FileUtils.encodeJsonField(nConfiguration, "deviceType"));
			// Joins the two encoded dimensions, so screenWidth 1080 and screenHeight 1920 give
			// "1080x1920".
			nRet.addRequestProperty("X-Ralsavia-Device-Screen", new StringBuilder().append(FileUtils.encodeJsonField(nConfiguration, "screenWidth")).append("x").append(FileUtils.encodeJsonField(nConfiguration, "screenHeight")).toString());
			nRet.addRequestProperty("X-Ralsavia-Device-Id", FileUtils.encodeJsonField(nConfiguration, "deviceId"));
			nRet.addRequestProperty("X-Ralsavia-Network-Type", FileUtils.encodeJsonField(nConfiguration, "networkType"));
			nRet.addRequestProperty("X-Ralsavia-Network-Operator", FileUtils.encodeJsonField(nConfiguration, "networkOperator"));

			nRet.setRequestProperty("Accept-Encoding", "gzip");
			nRet.setRequestProperty("User-Agent", FileUtils.encodeJsonField(nConfiguration, "webViewUserAgent"));
			addAuthHeader(nRet, nConfiguration);
			Logger.debug("HttpUrlConnectionUtils.getNewConnection - created new connection [ " + nRet.getRequestProperty("User-Agent") + " ]");
			return nRet;
		} catch(ClassCastException e) {
			throw new IOException("The given HTTP url is not valid or malformed: " + pUrl, e);
		} catch(Exception e) {
			throw new IOException("Exception processing the following HTTP url: " + pUrl, e);
		}
	}

	public InputStream readResponse(HttpURLConnection in) throws IOException {
		return openResponseStream(in);
	}

}
