/*
 * Parses a configuration whose optional nested object yields an update token; setData builds that
 * nested object only when its key is present.
 */
package app.config2;

import app.text.NullableText;
import com.ralsavia.reader.util.PPJsonDataObject;

public class DpmConfig extends PPJsonDataObject {
    private UpdateTokenConfig dpm;

    public String getUpdateToken() {
        UpdateTokenConfig updateTokenConfig = this.dpm;
        if (updateTokenConfig == null) {
            // With no nested object, the token comes from NullableText.orDefault applied to null.
            return NullableText.orDefault(null);
        }
        return updateTokenConfig.getUpdateToken();
    }

    @Override
    public DpmConfig setData(String jsonString) {
        DpmConfig maybeConfig = (DpmConfig) super.setData(jsonString);
        if (hasKey("dpm")) {
            this.dpm = (UpdateTokenConfig) new UpdateTokenConfig().setData(getStringForKey("dpm"));
        }
        return maybeConfig;
    }
}
