/*
 * Bridge result that carries one ReaderException in place of a command.
 */
package app.bridge.messages

import app.web.ReaderException

class ExceptionResult(val exception: ReaderException) : BridgeResult()
