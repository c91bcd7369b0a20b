/*
 * Adds no methods; its contract is exactly that of PdfPageComponent.
 */
package app.inject;

import pdfpage.PdfPageComponent;

public interface PdfReaderComponent extends PdfPageComponent {
}
