package app.binding;

import app.view.ReaderActions;

/**
 * Injects ErrorPanel's ReaderActions by direct field assignment; a later call replaces the earlier
 * value.
 */
public abstract class ErrorPanelBinder  {
	public static void bindReaderActions(ErrorPanel target, ReaderActions value) {
		target.readerActions = value;
	}
}
