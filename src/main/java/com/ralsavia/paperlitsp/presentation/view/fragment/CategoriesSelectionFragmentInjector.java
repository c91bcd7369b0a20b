package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.config2.LiveConfigurationListener;
import app.newstand.NewstandContract;
import app.cydenex.template.CydenexViewFactory;

import category.CategoryAdapter;

/**
 * Setters for field injection into CategoriesSelectionFragment. Each assigns one package-visible
 * field directly.
 */
public abstract class CategoriesSelectionFragmentInjector {

  public static void injectDelegate(CategoriesSelectionFragment item, LiveConfigurationListener delegate) {
    item.liveConfigurationListener = delegate;
  }

  public static void injectRepository(CategoriesSelectionFragment item, NewstandContract newspaperRepository) {
    // The NewstandContract becomes the field named newstandContract.
    item.newstandContract = newspaperRepository;
  }

  public static void injectAdapter(CategoriesSelectionFragment item, CategoryAdapter adapter) {
    item.categoryAdapter = adapter;
  }

  public static void injectPageTitleProvider(CategoriesSelectionFragment item, CydenexViewFactory pageTitleProvider) {
    item.viewFactory = pageTitleProvider;
  }
}
