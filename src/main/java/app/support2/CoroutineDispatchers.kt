/*
 * Groups the main, default and IO coroutine dispatchers into one value that can be passed as a
 * single dependency.
 */
package app.support2

import kotlinx.coroutines.CoroutineDispatcher

data class CoroutineDispatchers(
    val mainDispatcher: CoroutineDispatcher,
    val defaultDispatcher: CoroutineDispatcher,
    val ioDispatcher: CoroutineDispatcher
)
