package content;

import android.net.Uri;

/**
 * What a folio has to download for its HTML resources: how many resources, and from where.
 */
public class DownloadInfo {

    private final int count;
    private final Uri uri;

    public DownloadInfo(int count, Uri uri) {
        this.count = count;
        this.uri = uri;
    }

    public int getCount() {
        return count;
    }

    public Uri getUri() {
        return uri;
    }
}
