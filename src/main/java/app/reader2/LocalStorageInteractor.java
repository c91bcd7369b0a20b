/*
 * Contract for a Runnable that saves something under a publication id using an Android Context.
 */
package app.reader2;

import android.content.Context;

public interface LocalStorageInteractor extends Runnable {
	void saveToStorage(Context context, final String publicationId);
}
