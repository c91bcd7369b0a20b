/*
 * Gives the download-notification URL; setData is overridden only to return this type, so callers
 * need no cast.
 */
package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

public class DownloadNotifyConfig extends PPJsonDataObject {
    public String getNotifyDownloadUrl() {
        return getStringForKey("notifyDownloadUrl");
    }

    @Override
    public DownloadNotifyConfig setData(String jsonString) {
        return (DownloadNotifyConfig) super.setData(jsonString);
    }
}
