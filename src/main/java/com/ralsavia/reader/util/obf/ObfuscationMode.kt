package com.ralsavia.reader.util.obf

import java.io.ByteArrayInputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

enum class ObfuscationMode {
    Nothing, Obfuscate, AES128, AES1024;

    companion object Detector {

        @Throws(IOException::class)
        fun detect(stream: InputStream?): ObfuscationMode =
            if (stream != null) {
                // Reads the whole stream into memory, although only two bytes are inspected.
                val bis = ByteArrayInputStream(stream.readBytes())

                if (bis.read() == 'v'.code) {
                    when (bis.read()) {
                        '1'.code -> Obfuscate
                        '2'.code -> AES128
                        '3'.code -> AES1024
                        else -> Nothing
                    }
                } else {
                    Nothing
                }
            } else {
                Nothing
            }

        /**
         * use closes the file once detection is done, so callers must open it again to read the
         * content.
         */
        @Throws(IOException::class)
        fun detectFromFile(filename: String) = FileInputStream(filename).use { detect(it) }
    }
}
