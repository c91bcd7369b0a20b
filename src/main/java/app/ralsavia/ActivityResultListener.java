package app.ralsavia;

import android.content.Intent;

/**
 * A simple interface which must provide an onActivityResult2() method.
 * Allows us to pass activity results to other objects.
 */
public interface ActivityResultListener {
    /**
     * The name differs from Activity.onActivityResult, so an implementer does not override the
     * framework method by accident.
     */
    public void onActivityResult2(int requestCode, int resultCode, Intent data);
}
