/*
 * Bridge event that wraps exactly one ReaderException for BridgeEvent handlers.
 */
package app.bridge.messages

import app.web.ReaderException

class ExceptionEvent(val exception: ReaderException) : BridgeEvent()
