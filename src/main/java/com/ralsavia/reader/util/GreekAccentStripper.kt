/*
 * Replaces accented Greek vowels with plain ones: uppercase vowels always, and lowercase vowels
 * only on request.
 */
package com.ralsavia.reader.util

internal class GreekAccentStripper {
    private val uppercaseAccents: Map<Char, Char> =
        mapOf(
            'Ά' to 'Α',
            'Έ' to 'Ε',
            'Ή' to 'Η',
            'Ί' to 'Ι',
            'Ό' to 'Ο',
            'Ύ' to 'Υ',
            'Ώ' to 'Ω',
        )

    private val lowercaseAccents: Map<Char, Char> =
        mapOf(
            'ά' to 'α',
            'έ' to 'ε',
            'ή' to 'η',
            'ί' to 'ι',
            'ό' to 'ο',
            'ύ' to 'υ',
            'ώ' to 'ω',
        )

    private fun replaceAccents(
        s: String,
        map: Map<Char, Char>,
    ): String {
        var tmp = s

        for (x in map.keys) {
            // Index 0 is kept as it is, and replacement runs only from index 1 on, so "Άλά" with
            // lowercase processing becomes "Άλα".
            tmp = tmp[0] + tmp.substring(1, tmp.length).replace(x, map.getValue(x))
        }

        return tmp
    }

    /**
     * The empty check matters because replaceAccents reads tmp[0], which would throw on an empty
     * string.
     */
    fun removeAccents(
        string: String,
        processLowercase: Boolean,
    ): String =
        if (string.isNotEmpty()) {
            var tmp = string
            tmp = replaceAccents(tmp, uppercaseAccents)

            if (processLowercase) {
                tmp = replaceAccents(tmp, lowercaseAccents)
            }

            tmp
        } else {
            string
        }
}
