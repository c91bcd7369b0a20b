/*
 * Sealed base for bridge events, such as ExceptionEvent, with an empty companion.
 */
package app.bridge.messages

sealed class BridgeEvent {

    companion object {
    }
}
