/*
 * Bridge result holding one command string in jsCommand, beside ExceptionResult.
 */
package app.bridge.messages

class JsCommandResult(val jsCommand: String) : BridgeResult()
