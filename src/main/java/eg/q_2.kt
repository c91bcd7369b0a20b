package eg

/**
 * Collection helper used by the account menu: j0 returns a read-only snapshot of the given items,
 * so later changes to the source list do not reach the adapter that receives it.
 */
object q_2 {

    @JvmStatic
    fun <T> j0(items: Iterable<T>): List<T> = items.toList()
}
