/*
 * Single-method callback that receives a position as a double along with a Callback.
 */
package com.ralsavia.folioreader.view.overlays;

import app.host.Callback;

public interface PositionListener {
    void onPositionChanged(double position, Callback callback);
}
