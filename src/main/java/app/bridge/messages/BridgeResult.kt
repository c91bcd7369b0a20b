/*
 * Sealed base for bridge results; ExceptionResult and JsCommandResult both extend it.
 */
package app.bridge.messages

sealed class BridgeResult {

    companion object {
    }
}
