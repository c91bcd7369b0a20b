/*
 * Parses a response's "items" array into AppBundle objects held in a list that is never cleared,
 * so each setData call appends to it.
 */
package app.catalog;

import com.ralsavia.reader.util.PPJsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DeviceList extends PPJsonDataObject {

    private List devices = new ArrayList();

    public List getDevices() {
        return devices;
    }

    private void parseDevices(JSONArray items) {
        for(int i = 0; i < items.length(); i++) {
            try {
                // An entry that getString cannot read is skipped without logging, and the rest of
                // the list is still parsed.
                String jsonString = items.getString(i);
                devices.add((AppBundle) new AppBundle().setData(jsonString));
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public DeviceList setData(String data) {
        DeviceList response = (DeviceList) super.setData(data);
        parseDevices((JSONArray) response.getObjectForKey("items"));
        return response;
    }
}
