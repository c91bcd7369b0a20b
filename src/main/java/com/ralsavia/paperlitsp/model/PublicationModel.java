/*
 * A parcelable view model for a publication. It is built from a domain Publication and written to
 * a Parcel as four strings in the order id, name, cover URL, label. The Parcel constructor reads
 * those four strings back in the same order. toPublication turns the model back into a Publication
 * through a JSON string, and equality depends only on id and name.
 */
package com.ralsavia.paperlitsp.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.telemetry.StringUtils;

import com.ralsavia.paperlitcore.domain.Publication;

import java.util.List;

import org.json.JSONObject;

public class PublicationModel implements Parcelable {

    private String publicationId;
    private String publicationName;
    private String coverUrl;
    private String label;
    /**
     * Holds the publication's categories. Only the Publication constructor sets this field.
     */
    private List items;

    public static final Parcelable.Creator<PublicationModel> CREATOR =
            new Parcelable.Creator<PublicationModel>() {
                @Override
                public PublicationModel createFromParcel(Parcel data) {
                    return new PublicationModel(data);
                }

                @Override
                public PublicationModel[] newArray(int size) {
                    return new PublicationModel[size];
                }
            };

    public PublicationModel(Publication pub) {
        this.publicationId = pub.getPublicationId();
        this.publicationName = pub.getPublicationName();
        this.coverUrl = pub.getCoverUrl();
        this.label = pub.getLabel();
        this.items = pub.getCategories();
    }

    /**
     * The array must have exactly the four slots that writeToParcel writes, and slot order must
     * match it, or fields land in the wrong place.
     */
    public PublicationModel(Parcel data) {
        String[] incoming = new String[4];
        data.readStringArray(incoming);
        this.publicationId = incoming[0];
        this.publicationName = incoming[1];
        this.coverUrl = incoming[2];
        this.label = incoming[3];
    }

    public List getItems() {
        return this.items;
    }

    public String getCoverUrl() {
        // A null cover is returned as an empty string, so toPublication writes "coverUrl": ""
        // rather than the text null.
        return this.coverUrl != null ? this.coverUrl : "";
    }

    public String getPublicationId() {
        return this.publicationId;
    }

    public String getLabel() {
        return this.label;
    }

    public String getPublicationName(){
        return this.publicationName;
    }

    /**
     * Only id and name decide equality, compared null-tolerantly through StringUtils.areEqual.
     * Cover, label and items are ignored, and an instance of a subclass never equals a plain
     * PublicationModel.
     */
    @Override
    public boolean equals(Object that) {
        boolean ret = true;
        if (that != this) {
            if (!(that != null && that.getClass() == getClass())) {
                ret = false;
            } else {
                PublicationModel obj = (PublicationModel) that;
                if (!(StringUtils.areEqual(this.publicationId, obj.publicationId) && StringUtils.areEqual(this.publicationName, obj.publicationName))) {
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * String.valueOf turns a null id, name or label into the text null before quoting. A model
     * with a null label therefore yields "label": "null", a string rather than a JSON null.
     */
    public Publication toPublication(){
        // Values are quoted and escaped so they cannot break the JSON structure.
        return new Publication().setData("{" +
                "\"publicationId\": " + JSONObject.quote(String.valueOf(getPublicationId())) +
                ", \"publicationName\": " + JSONObject.quote(String.valueOf(getPublicationName())) +
                "," +
                "\"coverUrl\": " + JSONObject.quote(getCoverUrl()) +
                "," +
                "\"label\": " + JSONObject.quote(String.valueOf(getLabel())) +
                "}");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringArray(new String[] {
                this.publicationId, this.publicationName,
                this.coverUrl, this.label});
    }
}
