package geometry;

/**
 * Immutable width and height pair, in whatever unit the caller uses (pixels, page points).
 */
public class Size {

    private final double width;
    private final double height;

    public Size(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Size)) {
            return false;
        }
        Size other = (Size) o;
        return Double.compare(width, other.width) == 0 && Double.compare(height, other.height) == 0;
    }

    @Override
    public int hashCode() {
        long w = Double.doubleToLongBits(width);
        long h = Double.doubleToLongBits(height);
        return 31 * (int) (w ^ (w >>> 32)) + (int) (h ^ (h >>> 32));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
