/*
 * Holds one page of an issue: its number, label and bounding rectangle, the owning issue, and a
 * mutable list of MediaAnnotation overlays for highlights, notes and search hits. The add and
 * remove methods build annotations from fixed argument sets plus a category string, so a removal
 * finds a match only when the rebuilt instance equals a stored one. Parcelling carries just the
 * number, label and bounds.
 */
package com.ralsavia.reader.model.issue;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import app.host.ImageAlignment;

import checks.ViewAssert;

import java.util.ArrayList;
import java.util.List;

import app.issue.MediaAnnotation;

public final class PPPage implements Parcelable
{

    /**
     * Required by Parcelable; unparcelling goes through the Parcel constructor, so the issue link
     * and any annotations are not restored.
     */
    public static final Parcelable.Creator<PPPage> CREATOR = new Parcelable.Creator<PPPage>()
    {
        @Override
        public PPPage createFromParcel(Parcel parcel)
        {
            return new PPPage(parcel);
        }

        @Override
        public PPPage[] newArray(int i)
        {
            return new PPPage[i];
        }
    };

    /**
     * Public and also returned directly by getAnnotations, so callers share this list with the
     * page and can change it.
     */
    public final ArrayList<MediaAnnotation> annotations = new ArrayList<>();
    private final Rect bounds;
    private final String label;
    private PPIssue issue;
    private final ArrayList pageLinks;
    private final int number;

    public PPPage(PPIssue ppissue, int i, Rect rect, String s)
    {
        pageLinks = new ArrayList();
        // Issue and bounds are checked before they are stored; label is not checked, and toString
        // prints it as it is.
        ViewAssert.checkNotNull(ppissue);
        ViewAssert.checkNotNull(rect);
        issue = ppissue;
        number = i;
        bounds = rect;
        label = s;
    }

    /**
     * Reads in exactly the order writeToParcel writes: number, label, then bottom, left, top,
     * right. The issue stays null until setIssue is called.
     */
    public PPPage(Parcel parcel)
    {
        pageLinks = new ArrayList();
        number = parcel.readInt();
        label = parcel.readString();
        bounds = new Rect();
        bounds.bottom = parcel.readInt();
        bounds.left = parcel.readInt();
        bounds.top = parcel.readInt();
        bounds.right = parcel.readInt();
    }

    public void addAnnotations(ArrayList arraylist)
    {
        annotations.addAll(arraylist);
    }

    public void addHighlight(Rect rect)
    {
        // Differs from a search entry only in its category; removeHighlights rebuilds this same
        // argument list to find the entry again.
        annotations.add(new MediaAnnotation(rect, null, null, null, "highlight", null, 1, true, false, ImageAlignment.CENTER, null));
    }

    public void addNote(Rect rect, String s)
    {
        // The text is stored with a PPNOTE: prefix in two fields; removeNote must receive the same
        // rect and unprefixed text to rebuild an equal instance.
        annotations.add(new MediaAnnotation(rect, "PPNOTE:" + s, "PPNOTE:" + s, null, "note", "", 1, true, false, ImageAlignment.CENTER, null));
    }

    public void addSearchHighlight(Rect rect)
    {
        annotations.add(new MediaAnnotation(rect, null, null, null, "search", null, 1, true, false, ImageAlignment.CENTER, null));
    }

    public int describeContents()
    {
        return 0;
    }

    public ArrayList<MediaAnnotation> getAnnotations()
    {
        return annotations;
    }

    public Rect getBounds()
    {
        return bounds;
    }

    public PPIssue getIssue()
    {
        return issue;
    }

    public int getNumber()
    {
        return number;
    }

    public ArrayList getPageLinks()
    {
        return pageLinks;
    }

    public void removeHighlights(ArrayList arraylist)
    {
        if(annotations == null)
            return;
        // Each element is treated as a Rect; ArrayList.remove drops only the first equal
        // annotation, so duplicate highlights need one Rect per copy.
        for(Rect rect : (ArrayList<Rect>) arraylist)
            annotations.remove(new MediaAnnotation(rect, null, null, null, "highlight", null, 1, true, false, ImageAlignment.CENTER, null));
    }

    // Removes the last i annotations
    public void trimAnnotations(int i)
    {
        // With 5 annotations and i = 2, index starts at 4 and stop is 2, so indices 4 and 3 are
        // removed; i = 10 gives stop -1 and empties the list, while i of 0 or less removes
        // nothing.
        int index = annotations.size() - 1;
        int stop = Math.max(annotations.size() - i, 0) - 1;
        for(; index > stop; index--)
        {
            annotations.remove(index);
        }

    }

    public void removeNote(Rect rect, String s)
    {
        annotations.remove(new MediaAnnotation(rect, "PPNOTE:" + s, "PPNOTE:" + s, null, "note", "", 1, true, false, ImageAlignment.CENTER, null));
    }

    public void removeSearchHighlights()
    {
        if(annotations == null)
            return;
        // Matches are collected first and removed afterwards, because removing inside the for-each
        // loop would throw ConcurrentModificationException.
        List toRemove = new ArrayList();
        for(MediaAnnotation mediaannotation : annotations)
        {
            if(mediaannotation.getCategory().equals("search"))
                toRemove.add(mediaannotation);
        }
        annotations.removeAll(toRemove);
    }

    public void setIssue(PPIssue ppissue)
    {
        issue = ppissue;
    }

    public String toString()
    {
        return (new StringBuilder("PPPage I='")).append(number).append("' B='").append(bounds.toString()).append("' S='").append(label).append("'").toString();
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // This write order must stay in step with the Parcel constructor's read order.
        parcel.writeInt(number);
        parcel.writeString(label);
        parcel.writeInt(bounds.bottom);
        parcel.writeInt(bounds.left);
        parcel.writeInt(bounds.top);
        parcel.writeInt(bounds.right);
    }
}
