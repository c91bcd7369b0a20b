package app.reader.overlay;

import app.folio.action.ActionContext;
import app.view.ReaderActions;

/**
 * Static setters that fill the overlay fragment's injected fields; used by the hpub injector.
 */
public abstract class ReaderOverlayFragmentInjector {

    public static void setReaderActions(ReaderOverlayFragment fragment, ReaderActions readerActions) {
        fragment.readerActions = readerActions;
    }

    public static void setActionContext(ReaderOverlayFragment fragment, ActionContext actionContext) {
        fragment.actionContext = actionContext;
    }
}
