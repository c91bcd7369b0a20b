/*
 * Single-method callback that is handed a non-null BaseElementView as its result.
 */
package app.paywall;

import androidx.annotation.NonNull;

import app.cydenex.template.BaseElementView;

public interface ResultCallback {

    void onResult(@NonNull BaseElementView view);

}
