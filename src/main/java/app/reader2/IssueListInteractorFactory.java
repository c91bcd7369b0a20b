/*
 * Abstract holder for a static create method. Each call constructs a new IssueListInteractor2,
 * which replaces the shared static states.
 */
package app.reader2;

import api.ApiService;
import inject.DependencyProvider;
import category.CategoryAdapter;
import threading.Executor;
import threading.MenuHandler;

public abstract class IssueListInteractorFactory implements DependencyProvider {
	public static IssueListInteractor2 create(ApiService repository, CategoryAdapter dataSource,
			Executor executor, MenuHandler mainThread) {
		return new IssueListInteractor2(repository, dataSource, executor, mainThread);
	}
}
