/*
 * Hands a storage write to the executor. saveToStorage records the Context and file name, and run
 * passes them to the repository's dismissModal. No result or error is reported back.
 */
package app.reader2;

import android.content.Context;
import api.ApiService;
import threading.Executor;

public class LocalStorageWriter implements LocalStorageInteractor {
	private final Executor executor;
	private final ApiService repository;
	private Context context;
	private String fileName;

	public LocalStorageWriter(Executor executor, ApiService repository) {
		this.executor = executor;
		this.repository = repository;
	}

	@Override
	public void saveToStorage(Context context, String fileName) {
		this.context = context;
		this.fileName = fileName;
		executor.execute(this);
	}

	@Override
	public void run() {
		repository.dismissModal(context, fileName);
	}
}
