/*
 * Contract for a Runnable that loads a resource list with an Android Context, reporting either the
 * raw list or a BillingError.
 */
package app.reader2;

import android.content.Context;
import java.util.List;
import errors.BillingError;

public interface ResourceListInteractor extends Runnable {

	void loadResources(ResourceListInteractorCallback callback, Context context);

	interface ResourceListInteractorCallback  {
		void onError(BillingError error);
		void onResources(List onContents);
	}
}
