package com.ralsavia.reader.util.obf

import com.fasterxml.jackson.core.util.ByteArrayBuilder
import com.ralsavia.reader.util.PPUtilities
import debug.Check
import streams.XorInputStream
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Resolves the decoding for a content file from its two-byte header ("v1", "v2", "v3"). AES keys
 * come from the native storage buffer at storageIndex.
 */
class ObfUtility constructor() {
    private var project: String = ""
    private var storageIndex: Int = 0

    /**
     * Implemented in the "native-lib" library, so that library must be loaded before the first
     * call.
     */
    external fun getStorageBuffer(index: Int): ByteArray
    external fun getStorageBufferIndex(): Int

    init {
        // Runs for every instance, including those made with the secondary constructor, so the
        // external functions are always bound before use.
        System.loadLibrary("native-lib")
    }

    constructor(project: String, storageIndex: Int) : this() {
        this.project = project
        this.storageIndex = storageIndex
    }

    /**
     * Decrypts a "v2" stream (header followed by a 16-byte IV) with AES, using the key
     * taken from the native storage buffer.
     */
    private fun decryptAes128(stream: InputStream): InputStream =
        try {
            // The stream is at byte 0 here, because detection read the header from a separate
            // stream. The header therefore has to be consumed again before the IV.
            Check.require(stream.read() == 'v'.code, "b0 should be 'v'")
            Check.require(stream.read() == '2'.code, "b1 should be '2'")

            val iv = ByteArray(16)
            // The IV must arrive whole from a single read. Any other count fails the check, which
            // surfaces as an IOException.
            Check.require(stream.read(iv, 0, 16) == 16)
            val ivSpec = IvParameterSpec(iv)

            // The raw storage buffer is used directly as the AES key, so its length must be a
            // valid AES key size.
            val keyMaterial = loadKeyMaterial(ObfuscationMode.AES128)

            val cipher = Cipher.getInstance(OBF_AES128TRANS)
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(keyMaterial, "AES"), ivSpec)

            BufferedInputStream(CipherInputStream(stream, cipher), BUFFER_SIZE)
        } catch (ex: Exception) {
            // Any failure (bad header, short IV, bad key, missing cipher provider) is reported to
            // callers only as a bare IOException.
            throw IOException()
        }

    /**
     * Decrypts a "v3" stream (header followed by a 16-byte IV) with AES, using a key derived
     * from the native storage buffer.
     */
    private fun decryptAes1024(stream: InputStream): InputStream =
        try {
            Check.require(stream.read() == 'v'.code, "b0 should be 'v'")
            Check.require(stream.read() == '3'.code, "b1 should be '3'")

            val iv = ByteArray(16)
            Check.require(stream.read(iv, 0, 16) == 16)
            val ivSpec = IvParameterSpec(iv)

            val keyMaterial = loadKeyMaterial(ObfuscationMode.AES1024)

            // The AES key is the first 32 bytes of the derived key
            val keyAes = deriveKey(keyMaterial).take(32).toByteArray()

            val cipher = Cipher.getInstance(OBF_AES128TRANS)
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(keyAes, "AES"), ivSpec)

            BufferedInputStream(CipherInputStream(stream, cipher), BUFFER_SIZE)
        } catch (ex: Exception) {
            throw IOException()
        }

    /**
     * Removes the XOR obfuscation, using storage buffer 1 as the key.
     */
    private fun deobfuscate(stream: InputStream): InputStream {
        val xorContents = loadKeyMaterial(ObfuscationMode.Obfuscate)
        return BufferedInputStream(XorInputStream(stream, xorContents), BUFFER_SIZE)
    }

    /**
     * Dispatches on the mode found in the header. Nothing returns the stream unchanged.
     */
    private fun wrapByMode(mode: ObfuscationMode, stream: InputStream): InputStream {
        return when (mode) {
            ObfuscationMode.Obfuscate -> deobfuscate(stream)
            ObfuscationMode.AES128 -> decryptAes128(stream)
            ObfuscationMode.AES1024 -> decryptAes1024(stream)
            ObfuscationMode.Nothing -> stream
        }
    }

    /**
     * Builds 41 bytes (index 0..40 inclusive) by walking the key material. Only the first 32 are
     * used as the AES key.
     */
    private fun deriveKey(keyMaterial: ByteArray): ByteArray {
        // The starting offset is the key-material byte at the char code of the project's last
        // character. An empty project throws here.
        var i = keyMaterial[project[project.length - 1].code].toInt()
        val table = ByteArrayBuilder()
        for (index in 0..40) {
            // Reads from one of four 256-byte rows chosen by index mod 4. For example, index 5
            // with i = 0x3a reads keyMaterial[256 + 58]. The hash offset is 0..255, so the buffer
            // must hold at least 1024 bytes.
            table.append(keyMaterial[index.mod(4) * 256 + i].toInt())
            val key = table.toByteArray()
            // The next offset is the first two hex digits of the hash of the bytes collected so far
            i = PPUtilities.md5Hex(String(key, Charsets.UTF_8)).take(2).toInt(16)
        }
        return table.toByteArray()
    }

    private fun loadKeyMaterial(mode: ObfuscationMode): ByteArray {
        return when (mode) {
            ObfuscationMode.Obfuscate -> getStorageBuffer(1)
            ObfuscationMode.AES128 -> getStorageBuffer(storageIndex)
            ObfuscationMode.AES1024 -> getStorageBuffer(storageIndex)
            // Never read, because wrapByMode passes Nothing streams through unchanged.
            ObfuscationMode.Nothing -> byteArrayOf()
        }
    }

    /**
     * Opens the file and decodes it according to the mode found in its header.
     */
    @Throws(IOException::class)
    fun openFile(file: File): InputStream {
        val absolutePath = file.absolutePath
        // The file is opened twice: once here for the content, and once inside detectFromFile for
        // the header. This stream therefore still starts at byte 0.
        val stream = BufferedInputStream(FileInputStream(absolutePath), BUFFER_SIZE)
        return wrapByMode(ObfuscationMode.detectFromFile(absolutePath), stream)
    }

    /**
     * Decodes [inputStream] according to the mode detected from the header of [headerStream].
     */
    @Throws(IOException::class)
    fun openStream(inputStream: InputStream, headerStream: InputStream?): InputStream =
        wrapByMode(
            ObfuscationMode.detect(headerStream),
            BufferedInputStream(inputStream, BUFFER_SIZE),
        )

    companion object Default {
        // CBC needs the 16-byte IV read from the header. Both AES modes share this transformation.
        private const val OBF_AES128TRANS = "AES/CBC/PKCS7Padding"
        // 128 KiB buffer, applied both to the raw file stream and to the decoded stream.
        private const val BUFFER_SIZE = 131072
    }
}
