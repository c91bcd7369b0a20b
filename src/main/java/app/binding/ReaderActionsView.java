package app.binding;

import app.view.ReaderActions;

/**
 * Holder of the reader actions that {@link ReaderActionsViewBinder} injects by field assignment.
 */
public class ReaderActionsView {

	ReaderActions readerActions;
}
