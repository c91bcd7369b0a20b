/*
 * Declares an abstract class with no fields, methods or constructors.
 */
package com.ralsavia.folioreader.view.overlays;

public abstract class OverlayBase {
}
