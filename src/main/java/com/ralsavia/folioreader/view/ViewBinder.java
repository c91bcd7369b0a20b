/*
 * Sets the package-private renderer on a RenderedImageView; startRender submits its render tasks
 * through it.
 */
package com.ralsavia.folioreader.view;

import app.folio.action.ActionContext;

public abstract class ViewBinder {

    // Public actions

    public static void bindRenderer(RenderedImageView imageView, ActionContext renderer) {
        imageView.renderer = renderer;
    }
}
