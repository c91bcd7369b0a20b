/*
 * Turns a string into a PDF417 symbol as a BitMatrix sized to a requested box. encode rejects
 * other formats and reads optional hints into the encoder, the margin and the error-correction
 * level, then hands off to encodeToMatrix. That method builds the symbol, rotates it when the
 * box's orientation differs from the symbol's, and picks the largest whole scale that fits.
 * toBitMatrix then copies the result into a margin-padded BitMatrix.
 */
package app.barcode.pdf417;

import com.google.zxing.BarcodeFormat;
import app.barcode.BarcodeWriter;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;
import app.billing.AdTracker;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements BarcodeWriter {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException {
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got ".concat(String.valueOf(format)));
        } else {
            PDF417 encoder = new PDF417();
            // Defaults used when no hint overrides them: a 30-module margin and error-correction
            // level 2.
            int margin = 30;
            int errorCorrectionLevel = 2;

            // Hint values are read through toString, so Strings and boxed values both work; a
            // margin or level that fails to parse throws NumberFormatException, and an unknown
            // compaction name or charset throws IllegalArgumentException.
            if (hints != null) {
                EncodeHintType key = EncodeHintType.PDF417_COMPACT;
                if (hints.containsKey(key)) {
                    encoder.setCompact(Boolean.valueOf(hints.get(key).toString()));
                }

                key = EncodeHintType.PDF417_COMPACTION;
                if (hints.containsKey(key)) {
                    encoder.setCompaction(Compaction.valueOf(hints.get(key).toString()));
                }

                key = EncodeHintType.PDF417_DIMENSIONS;
                if (hints.containsKey(key)) {
                    Dimensions dimensions = (Dimensions) hints.get(key);
                    encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
                }

                key = EncodeHintType.MARGIN;
                if (hints.containsKey(key)) {
                    margin = Integer.parseInt(hints.get(key).toString());
                }

                key = EncodeHintType.ERROR_CORRECTION;
                if (hints.containsKey(key)) {
                    errorCorrectionLevel = Integer.parseInt(hints.get(key).toString());
                }

                key = EncodeHintType.CHARACTER_SET;
                if (hints.containsKey(key)) {
                    encoder.setEncoding(Charset.forName(hints.get(key).toString()));
                }
            }

            return encodeToMatrix(encoder, contents, errorCorrectionLevel, width, height, margin);
        }
    }

    private static BitMatrix encodeToMatrix(PDF417 encoder, String contents, int errorCorrectionLevel, int width, int height, int margin) throws WriterException {
        encoder.generateBarcodeLogic(contents, errorCorrectionLevel);

        // Modules are 1 unit wide and 4 tall here; this copy gives the symbol's shape and is the
        // fallback when no larger scale fits.
        byte[][] originalMatrix = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        byte[][] matrix;
        boolean isTranspose;

        // Rotate when the box and the symbol disagree on orientation: a box taller than wide with
        // a symbol at least as wide as tall, or the reverse, takes the rotated matrix.
        if ((height > width) != (originalMatrix[0].length < originalMatrix.length)) {
            matrix = transpose(originalMatrix);
            isTranspose = true;
        } else {
            matrix = originalMatrix;
            isTranspose = false;
        }

        // Scale is measured against the possibly rotated matrix. Example: a 100-column, 40-row
        // matrix in a 350x200 box gives scaleX 3 and scaleY 5, so scale 3.
        int scaleX = width / matrix[0].length;
        int scaleY = height / matrix.length;
        int scale = Math.min(scaleX, scaleY);

        // The symbol is regenerated at scale by 4*scale to keep the 1:4 module shape and rotated
        // again if needed; with scale 0 or 1 the unscaled matrix is used, so a box smaller than
        // the symbol yields output larger than asked.
        if (scale > 1) {
            byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
            if (isTranspose) {
                return toBitMatrix(transpose(scaledMatrix), margin);
            }
            return toBitMatrix(scaledMatrix, margin);
        }

        return toBitMatrix(matrix, margin);
    }

    /**
     * Pads by margin on every side and writes input row 0 to the bottom row, so rows come out in
     * reverse order; only bytes equal to 1 set a bit.
     */
    private static BitMatrix toBitMatrix(byte[][] input, int margin) {
        BitMatrix output = new BitMatrix(input[0].length + 2 * margin, input.length + 2 * margin);
        output.clear();

        int yOutput = output.getHeight() - margin - 1;

        for (byte[] row : input) {
            for (int x = 0; x < input[0].length; x++) {
                if (row[x] == 1) {
                    output.set(x + margin, yOutput);
                }
            }
            yOutput--;
        }

        return output;
    }

    /**
     * Rotates a quarter turn clockwise rather than a plain transpose: input row i becomes output
     * column rows-1-i, so the first row ends up as the last column.
     */
    private static byte[][] transpose(byte[][] input) {
        byte[][] output = new byte[input[0].length][input.length];
        for (int i = 0; i < input.length; i++) {
            int newRow = input.length - i - 1;
            for (int j = 0; j < input[0].length; j++) {
                output[j][newRow] = input[i][j];
            }
        }
        return output;
    }
}
