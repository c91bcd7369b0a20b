package app.event;

/**
 * Told about named events of a folio reader object it listens to: download events of a
 * document, property changes of a content stack, playback events of an overlay. A listener
 * overrides the callback of the object it listens to; the others do nothing.
 */
public interface OverlayListener {

    /**
     * A download event of the document (started, progress, completed...).
     */
    default void onDownloadEvent(String type) {
    }

    /**
     * A property of the stack data changed; the name says which.
     */
    default void onDataChanged(String field) {
    }

    /**
     * An event of the overlay data (play, pause, show...).
     */
    default void onStringEvent(String event) {
    }

    /**
     * Reports a changed property; same as {@link #onDataChanged(String)}.
     */
    default void onPropertyChanged(String property) {
        onDataChanged(property);
    }

    /**
     * Reports an overlay event; same as {@link #onStringEvent(String)}.
     */
    default void onEvent(String eventType) {
        onStringEvent(eventType);
    }
}
