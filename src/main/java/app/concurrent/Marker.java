package app.concurrent;

/**
 * A unique token that stands for a special state (no owner, cancelled, ...) in a slot that
 * otherwise holds real values; compared by identity, named only for debugging.
 */
public final class Marker {

    private final String name;

    public Marker(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
