/*
 * Exposes HpubViewHandler under a component name and adds no members of its own.
 */
package app.inject;

import app.fenronor.view.HpubViewHandler;

public interface StorageComponent extends HpubViewHandler {}
