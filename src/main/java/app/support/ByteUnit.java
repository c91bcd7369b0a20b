/*
 * Byte units in steps of 1024; toKilobytes multiplies before dividing, e.g.
 * MEGABYTES.toKilobytes(3) = 3 × 1048576 / 1024 = 3072, while BYTES.toKilobytes(1500) truncates to
 * 1.
 */
package app.support;

public enum ByteUnit {
    TERABYTES(1024 * 1024 * 1024 * 1024L) {
    },
    GIGABYTES(1024 * 1024 * 1024L) {
    },
    MEGABYTES(1024 * 1024L) {
    },
    KILOBYTES(1024L) {
    },
    BYTES(1L) {
    };
    
    long bytes;
    
    public long toKilobytes(long amount) {
        return (amount * bytes) / KILOBYTES.bytes;
    }
    
    ByteUnit(long bytes) {
        this.bytes = bytes;
    }
}
