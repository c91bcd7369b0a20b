/*
 * Holds a toolbar command's enabled flag, title, url and icon url as JSON data, read through the
 * key getters of the base data object. It crosses process boundaries as a Parcelable:
 * writeToParcel writes the four values in a fixed order, and the Parcel constructor rebuilds a
 * JSON object from them in that same order before handing it to setData.
 */
package com.ralsavia.paperlitcore.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.util.PPJsonDataObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A toolbar command with a title, a target url and an icon url.
 */
public class ToolbarCommand extends PPJsonDataObject implements Parcelable {

    public ToolbarCommand() {
        super();
    }

    /**
     * Reads must follow the write order in writeToParcel: one byte for the flag, then title, url
     * and icon url. A JSONException is only printed, which leaves the object without the new data.
     */
    private void readFromParcel(Parcel in){
        try {
            JSONObject data = new JSONObject();
            data.put("isEnabled", in.readByte() != 0);
            data.put("title", in.readString());
            data.put("url", in.readString());
            data.put("iconUrl", in.readString());
            setData(data.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public String getIconUrl() {
        return getStringForKey("iconUrl");
    }

    public String getTitle() {
        return getStringForKey("title");
    }

    public String getUrl() {
        return getStringForKey("url");
    }

    /**
     * Returns false when there is no data or the isEnabled key is absent; a present value is cast
     * to Boolean.
     */
    @Override
    public boolean isEnabled() {
        boolean isEnabled = false;
        if (hasData()) {
            Object obj = getObjectForKey("isEnabled");
            isEnabled = (obj != null) ? (Boolean) obj : false;
        }
        return isEnabled;
    }

    public static final Parcelable.Creator<ToolbarCommand> CREATOR = new Parcelable.Creator<ToolbarCommand>() {
        public ToolbarCommand createFromParcel(Parcel in) {
            return new ToolbarCommand(in);
        }

        public ToolbarCommand[] newArray(int size) {
            return new ToolbarCommand[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeByte((byte)(isEnabled() ? 1 : 0));
        dest.writeString(getTitle());
        dest.writeString(getUrl());
        dest.writeString(getIconUrl());
    }

    public ToolbarCommand(Parcel in){
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
