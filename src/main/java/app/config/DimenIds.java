/*
 * Holds two integer constants under dimension-named fields.
 */
package app.config;

public abstract class DimenIds {
    public static final int signInHeaderMarginId = 2131165271;
    public static final int pagePlaceholderTextSizeId = 2131165277;
}
