package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

/**
 * The webContents block of AppConfiguration; its items are built by AppConfiguration's
 * ItemBuilder, and isEnabled comes from PPJsonDataObject.
 */
public class WebContentsConfig extends PPJsonDataObject {
    @Override
    public WebContentsConfig setData(String jsonString) {
        return (WebContentsConfig) super.setData(jsonString);
    }
}
