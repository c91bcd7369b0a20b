package graph

/**
 * List helper for the best-interview overlay: toList copies the given issues into a read-only
 * list, and gives null when there is nothing to copy.
 */
object AppGraph {

    @JvmStatic
    fun <T> toList(items: Iterable<T>?): List<T>? = items?.toList()
}
