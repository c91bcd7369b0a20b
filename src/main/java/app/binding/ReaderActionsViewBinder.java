/*
 * Injects ReaderActionsView's ReaderActions by direct field assignment.
 */
package app.binding;

import app.view.ReaderActions;

public abstract class ReaderActionsViewBinder  {
	public static void bindReaderActions(ReaderActionsView target, ReaderActions value) {
		target.readerActions = value;
	}
}
