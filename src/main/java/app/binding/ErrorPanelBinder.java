package app.binding;

import app.view.ReaderActions;

/**
 * Injects ShareTextCommand's ReaderActions by direct field assignment; a later call replaces the earlier
 * value.
 */
public abstract class ErrorPanelBinder  {
	public static void bindReaderActions(ShareTextCommand target, ReaderActions value) {
		target.analytics = value;
	}
}
