/*
 * Two static setters that each store one collaborator on a PublicationSelectionFragment,
 * overwriting any earlier value.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.config2.LiveConfigurationListener;
import app.cydenex.template.CydenexViewFactory;

/**
 * Static setters for PublicationSelectionFragment fields. layoutCalculator takes a
 * CydenexViewFactory.
 */
public abstract class PublicationSelectionFragmentInjector {
  /**
   * themeHelper receives a LiveConfigurationListener, the type other fragments here store as
   * themeManager.
   */
  public static void injectThemeHelper(PublicationSelectionFragment target,
      LiveConfigurationListener themeHelper) {
    target.themeHelper = themeHelper;
  }

  public static void injectLayoutCalculator(PublicationSelectionFragment target,
      CydenexViewFactory layoutCalculator) {
    target.layoutCalculator = layoutCalculator;
  }
}
