/*
 * Exposes account URLs from a JSON configuration object; the app account URL comes back null when
 * its key is absent.
 */
package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

class AccountConfig extends PPJsonDataObject {
    AccountConfig() {
    }

    public String getTransactionsUrl() {
        return getStringForKey("transactionsUrl");
    }

    String getAppAccountUrl() {
        return hasKey("appAccountUrl") ? getStringForKey("appAccountUrl") : null;
    }
}
