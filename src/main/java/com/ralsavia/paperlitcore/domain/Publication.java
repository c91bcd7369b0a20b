/*
 * Models a publication parsed from JSON. setData stores the string in the base object, caches the
 * name, id, cover url and label, and turns each object in the categories array into a
 * PublicationCategory. The getters return those cached values, so they are unset until setData
 * runs. Parceling writes the full JSON string, and CREATOR feeds it back through setData, which
 * rebuilds the categories.
 */
package com.ralsavia.paperlitcore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.util.PPJsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Publication extends PPJsonDataObject implements Parcelable {

    private String publicationName;
    private String publicationId;
    private String coverUrl;
    private String label;
    private List   categories;
    public List getCategories() {
        return categories;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPublicationId() {
        return publicationId;
    }

    public String getLabel() {
        return label;
    }
    public String getPublicationName() {
        return publicationName;
    }

    @Override
    public Publication setData(final String data) {
        Publication publication = (Publication) super.setData(data);

        publicationName = getStringForKey("publicationName");
        publicationId   = getStringForKey("publicationId");
        coverUrl        = getStringForKey("coverUrl");
        label           = getStringForKey("label");

        // Each call makes a fresh list that replaces earlier categories; the local array below
        // shadows the field, hence this.categories. An entry that is not a JSON object is printed
        // and skipped, and with no categories key the list stays empty.
        categories = new ArrayList();
        final JSONArray categories = (JSONArray) getObjectForKey("categories");
        if (categories != null) {
            for (int i = 0; i < categories.length(); i++) {
                try {
                    JSONObject jsonCategory = categories.getJSONObject(i);
                    PublicationCategory publicationCategory = new PublicationCategory().setData(jsonCategory.toString());
                    this.categories.add(publicationCategory);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }

        return publication;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getDataAsJsonObject().toString());
    }

     public static final Parcelable.Creator<Publication> CREATOR = new Parcelable.Creator<Publication>() {
        public Publication createFromParcel(Parcel in) {
            return new Publication().setData(in.readString());
        }

        public Publication[] newArray(int size) {
            return new Publication[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
