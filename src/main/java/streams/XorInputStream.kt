package streams

import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream

/**
 * Reads a stream whose bytes were each XORed with a repeating key: the byte at offset n of the
 * stream (counted from where this reader starts) is XORed with key[n % key.size]. An empty key
 * leaves the bytes as they are. Skipped bytes advance the key position like read ones.
 */
class XorInputStream(input: InputStream, private val key: ByteArray) : FilterInputStream(input) {

    private var position: Long = 0

    @Throws(IOException::class)
    override fun read(): Int {
        val value = super.read()
        if (value < 0) {
            return value
        }
        return (value xor keyAt(position++)) and 0xFF
    }

    @Throws(IOException::class)
    override fun read(b: ByteArray, off: Int, len: Int): Int {
        val count = super.read(b, off, len)
        for (i in 0 until count) {
            b[off + i] = (b[off + i].toInt() xor keyAt(position++)).toByte()
        }
        return count
    }

    @Throws(IOException::class)
    override fun skip(n: Long): Long {
        val skipped = super.skip(n)
        if (skipped > 0) {
            position += skipped
        }
        return skipped
    }

    /** Marking would lose the key position, so it is not offered. */
    override fun markSupported(): Boolean = false

    private fun keyAt(offset: Long): Int {
        if (key.isEmpty()) {
            return 0
        }
        return key[(offset % key.size).toInt()].toInt() and 0xFF
    }
}
