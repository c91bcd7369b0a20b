package com.ralsavia.hpubreader.hpub;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The book.json of an HPUB issue as Gson reads it: title, page files (contents), orientation and
 * zoom setting. The reader adds the magazine and issue names and, in preview mode, the 0-based
 * content indexes of the preview pages. Passed between the reader fragments as a Parcelable.
 */
public class BookJson implements Parcelable {

    private String title;
    private String orientation = "both";
    private boolean zoomable;
    private List<String> contents = new ArrayList<String>();

    private transient String magazineName;
    private transient String issueName;
    private transient boolean previewEnabled;
    private transient List<Integer> previewPages = new ArrayList<Integer>();

    public BookJson() {
    }

    protected BookJson(Parcel in) {
        title = in.readString();
        orientation = in.readString();
        zoomable = in.readByte() != 0;
        contents = new ArrayList<String>();
        in.readStringList(contents);
        magazineName = in.readString();
        issueName = in.readString();
        previewEnabled = in.readByte() != 0;
        previewPages = new ArrayList<Integer>();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            previewPages.add(in.readInt());
        }
    }

    public String getTitle() {
        return title;
    }

    /** "portrait", "landscape" or anything else for both; never null. */
    public String getOrientation() {
        return orientation != null ? orientation : "both";
    }

    public boolean isZoomable() {
        return zoomable;
    }

    /** The page files of the book in reading order; never null. */
    public List<String> getContents() {
        if (contents == null) {
            contents = new ArrayList<String>();
        }
        return contents;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public void setIssueName(String issueName) {
        this.issueName = issueName;
    }

    public void enablePreview(boolean enabled) {
        this.previewEnabled = enabled;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    /** The content indexes shown in preview mode, 0-based. */
    public List<Integer> getPreviewPages() {
        return previewPages;
    }

    public void setPreviewPages(List<Integer> previewPages) {
        this.previewPages = previewPages != null ? previewPages : new ArrayList<Integer>();
    }

    /** The book as a JSON object with the book.json keys plus the names the reader added. */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("title", title);
        json.put("orientation", getOrientation());
        json.put("zoomable", zoomable);
        json.put("contents", new JSONArray(getContents()));
        json.put("magazineName", magazineName);
        json.put("issueName", issueName);
        return json;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(orientation);
        dest.writeByte((byte) (zoomable ? 1 : 0));
        dest.writeStringList(getContents());
        dest.writeString(magazineName);
        dest.writeString(issueName);
        dest.writeByte((byte) (previewEnabled ? 1 : 0));
        dest.writeInt(previewPages.size());
        for (Integer page : previewPages) {
            dest.writeInt(page);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BookJson> CREATOR = new Creator<BookJson>() {
        @Override
        public BookJson createFromParcel(Parcel in) {
            return new BookJson(in);
        }

        @Override
        public BookJson[] newArray(int size) {
            return new BookJson[size];
        }
    };
}
