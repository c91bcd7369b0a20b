/*
 * Static setters that fill seven SPTableOfContentsDialogFragment fields. Several setter names
 * differ from the field they write, so search by field name when tracing where a value comes from.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.home3.IssuePresenter;
import app.view.ReaderActions;

import com.ralsavia.paperlitsp.presentation.view.adapter.TocElementRenderer;
import com.ralsavia.reader.util.PageImageResolver;

import navigation.Navigator;

public abstract class SPTableOfContentsDialogFragmentInjector {
  /**
   * Writes the field named configuration.
   */
  public static void injectAppConfiguration(SPTableOfContentsDialogFragment target,
      AppConfiguration appConfiguration) {
    target.configuration = appConfiguration;
  }

  /**
   * Writes the themeManager field; no field named configListener is involved.
   */
  public static void injectConfigListener(SPTableOfContentsDialogFragment target,
      LiveConfigurationListener configListener) {
    target.themeManager = configListener;
  }

  /**
   * Writes imageUrlBuilder with a PageImageResolver.
   */
  public static void injectImageResolver(SPTableOfContentsDialogFragment target,
      PageImageResolver imageResolver) {
    target.imageUrlBuilder = imageResolver;
  }

  public static void injectNavigator(SPTableOfContentsDialogFragment target, Navigator navigator) {
    target.navigator = navigator;
  }

  /**
   * Writes the field named reading.
   */
  public static void injectReaderActions(SPTableOfContentsDialogFragment target,
      ReaderActions readerActions) {
    target.reading = readerActions;
  }

  /**
   * Takes IssuePresenter, unlike the IssuePresenter2 used by the main issue selection fragment.
   */
  public static void injectPresenter(SPTableOfContentsDialogFragment target,
      IssuePresenter presenter) {
    target.presenter = presenter;
  }

  public static void injectElementRenderer(SPTableOfContentsDialogFragment target,
      TocElementRenderer elementRenderer) {
    // elementRenderer is a TocElementRenderer.
    target.elementRenderer = elementRenderer;
  }
}
