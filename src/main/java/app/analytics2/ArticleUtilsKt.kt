/*
 * Computes how many milliseconds separate the current clock time from the article's stored
 * timestamp and returns that count as decimal text.
 */
package app.analytics2

import java.util.Calendar

fun PPActiveArticleData.getElapsedSinceTimestamp(): String {
    val currentTime = Calendar.getInstance().timeInMillis
    val elapsed = currentTime - this.getTimestamp()
    return elapsed.toString()
}
