/*
 * Static setters that assign the paywall fragment's styler and presenter from outside, because the
 * fragment never creates either one itself.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import app.config2.LiveConfigurationListener;
import app.home3.PaywallPresenter;

public abstract class PaywallDialogFragmentFieldInjector {

	public static void setStyler(PaywallDialogFragment fragment, LiveConfigurationListener styler) {
		fragment.styler = styler;
	}

	public static void setPresenter(PaywallDialogFragment fragment, PaywallPresenter presenter) {
		fragment.presenter = presenter;
	}

}
