package app.support2

import yg.h0_2

/**
 * Groups the three dispatchers so they can be passed and replaced together.
 */
data class CoroutineDispatchers(
    val mainDispatcher: h0_2,
    val defaultDispatcher: h0_2,
    val ioDispatcher: h0_2
)
