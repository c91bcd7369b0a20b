package playservices;

import android.app.Activity;
import android.content.Intent;

import app.ralsavia.ActivityResultListener;
import app.ralsavia.ResultListenerRegistry;

/**
 * Hands the next activity result of an activity to a listener, once.
 */
public final class ActivityResultHelper {

    /**
     * Receives the result; a cancelled result goes to onCancelled.
     */
    public interface ResultListener {
        void onResult(int resultCode, Intent data);

        void onCancelled();
    }

    private ActivityResultHelper() {
    }

    /**
     * Listens for the next result delivered to the activity. Only activities that pass their
     * results on (a {@link ResultListenerRegistry}) can deliver one; for any other activity the
     * listener is told at once that no result will come.
     */
    public static void register(Activity activity, final ResultListener listener) {
        if (!(activity instanceof ResultListenerRegistry)) {
            listener.onCancelled();
            return;
        }
        final ResultListenerRegistry registry = (ResultListenerRegistry) activity;
        registry.addListener(new ActivityResultListener() {
            @Override
            public void onActivityResult2(int requestCode, int resultCode, Intent data) {
                registry.removeListener(this);
                if (resultCode == Activity.RESULT_CANCELED) {
                    listener.onCancelled();
                } else {
                    listener.onResult(resultCode, data);
                }
            }
        });
    }
}
