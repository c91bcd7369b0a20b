/*
 * An exception that carries only a message, with no cause attached.
 */
package app.support2

class ReaderException(message: String) : Exception(message)
