/*
 * Sort key for issue variants. Keys are ordered by name as a version string, then by the pixel
 * area of the preferred width and height.
 */
package app.issue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsavia.reader.util.PPUtilities;

class IssueSortKey implements Comparable {

    private final String id;
    private final String name;
    private final String width;
    private final String height;
    private final String region;
    private final String variant;

    public IssueSortKey(@NonNull String id, @NonNull String name, @NonNull String prefWidth, @NonNull String prefHeight, @Nullable String region, @NonNull String variant) {
        this.id = id;
        this.name = name;
        this.width = prefWidth;
        this.height = prefHeight;
        this.region = region;
        this.variant = variant;
    }

    /**
     * Compares by name, then by area (width * height)
     */
    public int compareByNameAndSize(@NonNull IssueSortKey another) {
        int reference = PPUtilities.compareVersions(name, another.getName());
        // Ties on name fall back to the area difference: 768x1024 against 1536x2048 gives 786432 -
        // 3145728 = -2359296, so the smaller area sorts first. All four sizes must be decimal
        // integer strings, or parseInt throws.
        reference = reference != 0 ? reference : Integer.parseInt(width) * Integer.parseInt(height) - (Integer.parseInt(another.getWidth()) * Integer.parseInt(another.getHeight()));
        return reference;
    }

    @Override
    public int compareTo(Object another) {
        // Comparing with anything other than an IssueSortKey throws ClassCastException.
        return compareByNameAndSize((IssueSortKey) another);
    }

    public String getWidth() {
        return width;
    }

    public String getName() {
        return name;
    }

    public String getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

}
