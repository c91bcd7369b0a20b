/*
 * Static setters that fill four package-visible fields of CategoriesSelectionFragment: a live
 * configuration listener, a newsstand contract, a category adapter stored as categoryAdapter, and
 * a view factory. Each setter only assigns its field, so calling one twice keeps the last value.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.config2.LiveConfigurationListener;
import app.newstand.NewstandContract;
import app.cydenex.template.CydenexViewFactory;

import category.CategoryAdapter;

public abstract class CategoriesSelectionFragmentInjector {

  public static void injectLiveConfigurationListener(CategoriesSelectionFragment item, LiveConfigurationListener liveConfigurationListener) {
    item.liveConfigurationListener = liveConfigurationListener;
  }

  public static void injectNewstandContract(CategoriesSelectionFragment item, NewstandContract newstandContract) {
    item.newstandContract = newstandContract;
  }

  public static void injectAdapter(CategoriesSelectionFragment item, CategoryAdapter adapter) {
    item.categoryAdapter = adapter;
  }

  public static void injectViewFactory(CategoriesSelectionFragment item, CydenexViewFactory viewFactory) {
    item.viewFactory = viewFactory;
  }
}
