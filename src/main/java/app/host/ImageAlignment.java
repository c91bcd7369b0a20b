/*
 * Named anchor positions for an image, parsed from text.
 */
package app.host;

public enum ImageAlignment {

    CENTER,
    BOTTOM,
    TOP,
    LEFT,
    RIGHT,
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_RIGHT,
    BOTTOM_LEFT;

    /**
     * Turns hyphens into underscores and upper-cases, so "top-left" gives TOP_LEFT; unknown text
     * and null both fall back to CENTER.
     */
    public static ImageAlignment fromString(String str) {
        ImageAlignment result;
        try {
            result = ImageAlignment.valueOf(str.replace("-", "_").toUpperCase());
        } catch (Exception ex) {
            result = ImageAlignment.CENTER;
        }
        return result;
    }
}
