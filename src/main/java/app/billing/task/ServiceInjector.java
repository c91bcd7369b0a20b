/*
 * Static setters that assign the package-private service and listener fields of a
 * TransactionCheckRunnable from outside its constructor.
 */
package app.billing.task;

import api.ApiService;

import threading.Executor;

public abstract class ServiceInjector {
	
	public static void setService(TransactionCheckRunnable runnable, ApiService service) {
		runnable.service = service;
	}

	public static void setListener(TransactionCheckRunnable runnable, Executor listener) {
		runnable.listener = listener;
	}
}
