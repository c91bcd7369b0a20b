/*
 * An immutable holder of one non-null Object or of nothing. of rejects null with
 * NullPointerException, ofNullable turns null into an empty instance, and get throws
 * NoSuchElementException when empty, so callers test isPresent before calling get.
 */
package app.support;

import java.util.NoSuchElementException;

public final class Maybe {
    private final Object value;
    
    private Maybe() {
        value = null;
    }
    
    public static Maybe empty() {
        return new Maybe();
    }
    
    public static Maybe ofNullable(Object value) {
        return (value == null) ? empty() : of(value);
    }
    
    public static Maybe of(Object value) {
        return new Maybe(value);
    }
    
    public Object get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        } else {
            return value;
        }
    }
    
    public boolean isPresent() {
        return value != null;
    }
    
    private Maybe(Object value) {
        if (value == null) {
            throw new NullPointerException("value for optional is empty.");
        } else {
            this.value = value;
        }
    }
}
