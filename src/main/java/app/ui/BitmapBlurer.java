package app.ui;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a copy of a bitmap with the given radius (three box-blur passes, close to a gaussian
 * blur). The source bitmap is left unchanged.
 */
public class BitmapBlurer implements BitmapTransform {

    private static final int PASSES = 3;

    private final int radius;

    /**
     * The blur runs on the CPU, so the context is not needed beyond the callers' signature.
     */
    public BitmapBlurer(Context context, int radius) {
        this.radius = Math.max(0, radius);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius == 0 || width == 0 || height == 0) {
            return result;
        }

        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < PASSES; pass++) {
            blurRows(pixels, buffer, width, height);
            blurColumns(buffer, pixels, width, height);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Horizontal box blur of each row, from src into dst; edge pixels are repeated.
     */
    private void blurRows(int[] src, int[] dst, int width, int height) {
        int window = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[row + clamp(i, width)];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                dst[row + x] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int out = src[row + clamp(x - radius, width)];
                int in = src[row + clamp(x + radius + 1, width)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    /**
     * Vertical box blur of each column, from src into dst; edge pixels are repeated.
     */
    private void blurColumns(int[] src, int[] dst, int width, int height) {
        int window = radius * 2 + 1;
        for (int x = 0; x < width; x++) {
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[clamp(i, height) * width + x];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int y = 0; y < height; y++) {
                dst[y * width + x] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int out = src[clamp(y - radius, height) * width + x];
                int in = src[clamp(y + radius + 1, height) * width + x];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }
}
