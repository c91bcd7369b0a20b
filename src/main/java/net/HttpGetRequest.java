/*
 * Sends a single HTTPS GET request and returns its status code and body as text. The query
 * parameters given at construction are URL-encoded and appended to the URL. Headers added through
 * addHeader are copied onto the connection in execute, so every addHeader call must come before
 * execute. Error responses are read from the error stream, so a 4xx or 5xx status still returns
 * its body instead of throwing.
 */
package net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import logging.Logger;

public class HttpGetRequest {
    private final String url;
    private final Map queryParams;
    private final Map headers;

    public HttpGetRequest(String url, Map queryParams) {
      this.url = url;
      this.queryParams = queryParams;
      this.headers = new HashMap();
    }

    /**
     * UTF-8 is a charset every Java runtime must support, so the wrapped exception is not expected
     * in practice.
     */
    private String encode(String value) {
      try {
          return URLEncoder.encode(value, "UTF-8");
      } catch (UnsupportedEncodingException e) {
          throw new RuntimeException(e);
      }
    }

    /**
     * Keys are written as given and only values are URL-encoded; a null value gives "key=". For
     * example, {q="a b", x=null} becomes "q=a+b&x=", in the map's iteration order. An empty map
     * gives "".
     */
    private String buildQueryString(Map map) {
      StringBuilder builder = new StringBuilder();
      Iterator iterator = map.entrySet().iterator();
      if(!iterator.hasNext())
          return "";
      Map.Entry entry = (Map.Entry)iterator.next();
      builder.append(new StringBuilder().append((String)entry.getKey()).append("=").append(entry.getValue() != null?encode((String)entry.getValue()):"").toString());

      while(iterator.hasNext()) {
          entry = (Map.Entry)iterator.next();
          builder.append(new StringBuilder().append("&").append((String)entry.getKey()).append("=").append(entry.getValue() != null?encode((String)entry.getValue()):"").toString());
      }

      return builder.toString();
    }

    private String appendQuery(String url, Map params) {
      String queryString = this.buildQueryString(params);
      if(queryString.isEmpty())
          return url;
      else if(url.contains("?"))
          return url + (url.endsWith("&")?queryString:"&" + queryString);
      else
          return url + "?" + queryString;
    }

    /**
     * Reads the whole stream as UTF-8 in chunks of up to 8192 chars until read returns -1, and
     * does not close the stream.
     */
    private String readStream(InputStream stream) throws IOException {
      BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
      char[] buffer = new char[8192];
      StringBuilder builder = new StringBuilder();

      while(true) {
          int count = reader.read(buffer);
          if(count == -1)
              return builder.toString();

          builder.append(buffer, 0, count);
      }
    }

    public HttpResponse execute() throws IOException {
      InputStream stream = null;
      HttpsURLConnection conn = null;
      String response;
      int statusCode;
      try {
          String requestUrl = appendQuery(url, queryParams);
          Logger.getLogger().log("GET Request URL: " + requestUrl);
          URL endpoint = new URL(requestUrl);
          // The cast requires the URL to open an HTTPS connection; any other connection type
          // throws ClassCastException here.
          conn = (HttpsURLConnection)endpoint.openConnection();
          // Both timeouts are in milliseconds, so the connect and read timeouts are 10 seconds
          // each.
          conn.setReadTimeout(10000);
          conn.setConnectTimeout(10000);
          conn.setRequestMethod("GET");
          Iterator iterator = headers.entrySet().iterator();

          while(iterator.hasNext()) {
              Map.Entry entry = (Map.Entry)iterator.next();
              conn.addRequestProperty((String)entry.getKey(), (String)entry.getValue());
          }

          conn.connect();
          statusCode = conn.getResponseCode();
          // A status of 400 or more reads getErrorStream, which can be null; in that case the
          // response body stays null.
          stream = statusCode >= HttpURLConnection.HTTP_BAD_REQUEST ? conn.getErrorStream() : conn.getInputStream();
          response = null;
          if(stream != null)
              response = this.readStream(stream);
      } finally {
          if(stream != null)
              stream.close();

          if(conn != null)
              conn.disconnect();

      }

      return new HttpResponse(statusCode, response);
    }

    /**
     * Returns this so calls can be chained. A repeated key replaces the earlier value.
     */
    public HttpGetRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }
}
