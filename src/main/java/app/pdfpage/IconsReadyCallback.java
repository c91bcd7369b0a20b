package app.pdfpage;

/**
 * Told when the page annotation icons have been loaded.
 */
interface IconsReadyCallback {
    void onComplete();
}
