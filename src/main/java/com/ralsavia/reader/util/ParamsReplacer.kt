package com.ralsavia.reader.util

import app.catalog.AppAccountList
import app.ralsavia.FirebaseManager
import app.ralsavia.PPApplication
import logging.Logger
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date

abstract class ParamsReplacer() {
    companion object {
        /**
         * Keys are placeholder names and values are the Firebase parameter names read for them.
         * "lang" and "language" both read "language", and "time_zone" and "timeZone" both read
         * "timeZone". "projectId" appears twice with the same value, so the map holds it once.
         */
        private val paramNames =
            hashMapOf(
                "projectId" to "projectId",
                "ralsaviaId" to "ralsaviaId",
                "uniqueIdentifier" to "uniqueIdentifier",
                "deviceId" to "deviceId",
                "deviceIds" to "deviceIds",
                "name" to "name",
                "systemName" to "systemName",
                "systemVersion" to "systemVersion",
                "model" to "model",
                "deviceType" to "deviceType",
                "drm" to "drm",
                "fingerprint" to "fingerprint",
                "manufacturer" to "manufacturer",
                "screenWidth" to "screenWidth",
                "screenHeight" to "screenHeight",
                "timestamp" to "timestamp",
                "bundleId" to "bundleId",
                "bundleVersion" to "bundleVersion",
                "bundleCode" to "bundleCode",
                "projectId" to "projectId",
                "hash" to "hash",
                "lang" to "language",
                "time_zone" to "timeZone",
                "connection_type" to "connectionType",
                "language" to "language",
                "timeZone" to "timeZone",
                "connectionType" to "connectionType",
                "publicationId" to "publicationId",
                "issueId" to "issueId",
                "pageId" to "pageId",
                "issueName" to "issueName",
                "aspectRatio" to "aspectRatio",
                "email" to "email",
                "folioVersion" to "folioVersion",
                "screenDpi" to "screenDpi",
                "screenScale" to "screenScale",
                "deviceClass" to "deviceClass",
                "target" to "target",
            )

        /**
         * Always allows decoding, so any '+' in the input becomes a space before substitution.
         */
        @JvmStatic
        fun replace(s: String?): String? = replaceWithDecode(s, true)

        fun replaceWithDecode(
            s: String?,
            allowEncoding: Boolean,
        ): String? {
            var tmp = s
            // A null string, or one without '{', is returned unchanged (null stays null). The
            // check runs before decoding, so an encoded brace alone such as %7B does not trigger
            // replacement.
            if (s?.contains("{") == true) {
                if (allowEncoding) {
                    // Decoding turns "a+b{x}" into "a b{x}" before any placeholder is replaced.
                    tmp = URLDecoder.decode(tmp, "utf-8")
                }
                tmp = replaceAll(tmp!!)
            } else {
                Logger.debug("ParamsReplacer.replace(): - unchanged: $s")
            }
            return tmp
        }

        private fun replaceAll(str: String): String {
            var tmp = str
            // Before, after and error logging are all skipped whenever any of the four user
            // placeholders appears in the string.
            val shouldLog = containsNoUserPlaceholder(tmp)
            if (shouldLog) {
                Logger.debug("ParamsReplacer.replace(): - before: $tmp")
            }
            try {
                // Encoding is decided once, from the string before any substitution.
                val toBeEncoded = isHttpUrl(tmp)
                tmp = replaceKnownKeys(tmp, toBeEncoded)
                // Calls finish2 on the app instance and returns the string unchanged, between the
                // key step and the date step.
                tmp = flushPending(tmp)
                tmp = replaceDate(tmp, toBeEncoded)
                tmp = replaceSessionAndLogin(tmp, toBeEncoded)
                if (shouldLog) {
                    Logger.debug("ParamsReplacer.replace(): - after: $tmp")
                }
            } catch (ex: Exception) {
                // On an exception, tmp holds the output of the last step that completed, so a
                // partly replaced string is returned.
                if (shouldLog) {
                    Logger.error("ParamsReplacer.replace(): - Error replacing parameters for string: $tmp $ex")
                }
            }
            return tmp
        }

        private fun isHttpUrl(s: String): Boolean = s.contains("http://") || s.contains("https://")

        private fun containsNoUserPlaceholder(s: String): Boolean = (
            !s.contains("{SSOSessionToken}") &&
                !s.contains("{loginUserId}") &&
                !s.contains("{userId}") &&
                !s.contains("{userEmail}")
        )

        private fun flushPending(s: String): String {
            PPApplication.requireAppInstance().finish2()
            return s
        }

        private fun replaceSessionAndLogin(
            s: String,
            toBeEncoded: Boolean,
        ): String {
            val account = AppAccountList.getInstance(PPApplication.requireAppInstance().applicationContext).account
            val token = account.ssoSessionToken
            val loginUserId = account.loginUserId
            var tmp = s
            // A null token or login id leaves its placeholder in place, because replaceIfNull
            // keeps its default of false.
            tmp = replacePlaceholder(tmp, "{SSOSessionToken}", token, toBeEncoded)
            tmp = replacePlaceholder(tmp, "{loginUserId}", loginUserId, toBeEncoded)
            return tmp
        }

        private fun replaceDate(
            s: String,
            toBeEncoded: Boolean,
        ): String {
            // Formats the date as year, month and day digits in the default time zone, and creates
            // a new formatter on each call.
            val sdf = SimpleDateFormat("yyyyMMdd")
            val currentDate = sdf.format(Date())
            return replacePlaceholder(s, "{date}", currentDate, toBeEncoded)
        }

        private fun replaceKnownKeys(
            str: String,
            toBeEncoded: Boolean,
        ): String {
            var tmp = str
            val folioVersionFirebase = FirebaseManager.getInstance().getParams()
            for (key in paramNames.keys) {
                // The bare name is matched anywhere, so "name" matches inside "{issueName}". That
                // triggers a lookup, but only the exact "{name}" text is replaced.
                if (tmp.contains(key)) {
                    // paramNames[key] cannot be null here, because key comes from the map's own
                    // key set.
                    val token = FirebaseManager.getValue(folioVersionFirebase, paramNames[key])
                    tmp = replacePlaceholder(tmp, "{$key}", token, toBeEncoded)
                }
            }
            return tmp
        }

        /**
         * With replaceIfNull, a null value removes the placeholder instead of leaving it in place.
         */
        @JvmStatic
        @JvmOverloads
        fun replacePlaceholder(
            s: String?,
            key: String,
            value: String?,
            toBeEncoded: Boolean = false,
            replaceIfNull: Boolean = false,
        ): String =
            if (s != null && value != null && value.isNotEmpty()) {
                s.replace(key, if (toBeEncoded) encode(value) else value)
            } else if (s != null && value == null && replaceIfNull) {
                s.replace(key, "")
            } else {
                // This branch handles a null s (giving ""), an empty value, or a null value
                // without replaceIfNull. For example, ("a{x}", "{x}", "", false, true) returns
                // "a{x}", because only a null value clears the placeholder.
                s ?: ""
            }

        /**
         * Uses form encoding, so "a b&c" becomes "a+b%26c". If encoding fails, the input is
         * returned unchanged.
         */
        private fun encode(s: String): String {
            var tmp = s
            try {
                tmp = URLEncoder.encode(tmp, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            return tmp
        }
    }
}
