/*
 * Builds request ids from the digit 6, ten digits of epoch seconds and eight random digits.
 */
package app.support2

import kotlin.random.Random
import java.util.Locale

object RequestIdGenerator {

    fun generateRequestId() : String {
        val epochTimeSeconds = System.currentTimeMillis() / 1000
        // The random part is 0 to 99999999, zero-padded to eight digits, so seconds 1 and random
        // 42 give "6000000000100000042".
        var requestId = String.format(Locale.ENGLISH, "%010d%08d",
                                                      epochTimeSeconds,
                                                      Random.nextLong(100000000L))
        return "6$requestId"
    }
}
