/*
 * Holds one URL and forwards openConnection and toString to it unchanged, so any IOException from
 * opening passes straight to the caller.
 */
package app.support;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class UrlWrapper {
    private final URL url;
    
    public UrlWrapper(URL url) {
        this.url = url;
    }
    
    public URLConnection openConnection() throws IOException {
        return this.url.openConnection();
    }
    
    @Override
    public String toString() {
        return this.url.toString();
    }
}
