/*
 * Empty abstract base class with no members, for subclasses to extend.
 */
package com.ralsavia.folioreader.view.overlays;

public abstract class OverlayDataBase {
}
