/*
 * Describes a modal view: the URL to show, its id, and whether it is forced or currently showing.
 */
package app.catalog;

import com.ralsavia.reader.util.PPJsonDataObject;

public class ModalInfo extends PPJsonDataObject {

    public String getViewUrl() {
        return getStringForKey("viewUrl");
    }

    public boolean isForced() {
        // Both flags are unboxed from the JSON, so their keys must hold booleans.
        return (boolean) getObjectForKey("forced");
    }

    public String getId() {
        return getStringForKey("modalId");
    }

    public boolean isShowing() {
        return (boolean) getObjectForKey("showing");
    }

    @Override
    public ModalInfo setData(String data) {
        return (ModalInfo) super.setData(data);
    }

}
