/*
 * Copies a collection into an array, treating the reported size only as a starting capacity. Each
 * overload walks the iterator, grows the array by about half when more elements arrive, and trims
 * it when fewer arrive. The typed overload fills the caller's array when it is large enough and
 * otherwise allocates one of the same component type.
 */
package kotlin.jvm.internal

object CollectionToArray {
    private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

    @JvmStatic
    fun toArray(collection: Collection<*>): Array<Any?> {
        // Example: size 4 but 6 elements. After 4 writes the array grows to (4*3+1) ushr 1 = 6,
        // the last two fill it, and the 6-slot array is returned.
        val size = collection.size
        if (size == 0)
            return EMPTY_ARRAY

        val iterator = collection.iterator()
        // The collection may already be empty by the time it is iterated, despite a nonzero size.
        if (!iterator.hasNext()) return EMPTY_ARRAY

        var result = arrayOfNulls<Any>(size)
        var i = 0
        while (true) {
            result[i++] = iterator.next()
            if (i >= result.size) {
                // the collection may hold more elements than its reported size
                if (!iterator.hasNext())
                    break

                // grow the array by about half, up to the largest allowed array size
                var newSize = (i * 3 + 1) ushr 1
                // When 3*i+1 wraps so far that the new size is not larger, the size is clamped to
                // Int.MAX_VALUE - 2. If it is already there, OutOfMemoryError is thrown.
                if (newSize <= i) {
                    if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                    newSize = Int.MAX_VALUE - 2
                }
                result = result.copyOf(newSize)
            } else {
                if (iterator.hasNext()) {
                    continue
                } else {
                    // Fewer elements than the reported size: return a copy trimmed to the count,
                    // i.
                    return result.copyOf(i)
                }
            }
        }

        return result
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> toArray(collection: Collection<*>, array: Array<T>): Array<T> {
        val size = collection.size
        if (size == 0) {
            @Suppress("UNCHECKED_CAST")
            if (array.size > 0) array[0] = null as T
            return array
        }

        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            @Suppress("UNCHECKED_CAST")
            if (array.size > 0) array[0] = null as T
            return array
        }

        // Example: a caller array of length 5 with 3 elements is reused; slot 3 becomes null and
        // the same array comes back.
        var result: Array<T> = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T>
        var i = 0
        while (true) {
            result[i++] = iterator.next() as T
            if (i >= result.size) {
                // the collection may hold more elements than its reported size
                if (!iterator.hasNext())
                    break

                // grow the array by about half, up to the largest allowed array size
                var newSize = (i * 3 + 1) ushr 1
                if (newSize <= i) {
                    if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                    newSize = Int.MAX_VALUE - 2
                }
                result = result.copyOf(newSize) as Array<T>
            } else {
                if (!iterator.hasNext()) {
                    // Only the caller's own array gets a null marker; an exact fit reaches the
                    // break and gets none.
                    if (result === array) {
                        // terminate the caller's array after the last element
                        array[i] = null as T
                        return array
                    } else {
                        // A newly allocated or grown array is trimmed to the element count
                        // instead.
                        return result.copyOf(i) as Array<T>
                    }
                }
            }
        }

        return result
    }
}
