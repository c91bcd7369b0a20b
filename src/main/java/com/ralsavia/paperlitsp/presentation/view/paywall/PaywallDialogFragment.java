/*
 * Shows a paywall as a dialog and serves as the view of a PaywallPresenter. The presenter adds
 * element views to the section container through setResultCallback, reads them back through
 * getItems, and shows or hides a please-wait dialog through finish and reload. The model and type
 * come from the arguments on first creation and from saved state after recreation, and they are
 * saved again on each save. The styler and presenter must be set from outside before onAttach,
 * which already calls the presenter; each lifecycle callback then forwards to it.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tecnichenuove.elettro.R;

import app.config2.LiveConfigurationListener;
import app.dialog.FragmentStateInfo;
import app.dialog.MessageDialogBase;
import app.feed.ResponsiveDialogFragment;
import app.home2.NavigationHub;
import app.home3.PaywallPresenter;
import app.cydenex.template.BaseElementView;
import app.paywall.PaywallView;
import app.telemetry.CrashReporter;

import app.theme.ColorResolver;

import java.util.ArrayList;

public class PaywallDialogFragment extends ResponsiveDialogFragment implements PaywallView {

	@BindView(R.id.fragment_issue_paywall_loading_spinner)
	View loadingSpinner;

	@BindView(R.id.close)
	ImageView close;

	@BindView(R.id.sections_container)
	LinearLayout sectionContainer;

	/**
	 * Applies and removes the theme colours; it is used in onCreateView and onDestroyView, so it
	 * must be set before the view is created.
	 */
	LiveConfigurationListener styler;

	PaywallPresenter presenter;

	/**
	 * A message-only dialog shown by finish while the presenter works, and dismissed by reload.
	 */
	public static class WaitingDialogFragment extends MessageDialogBase {

		@Override
		protected String getMessageText() {
			return getString(R.string.sp_please_wait);
		}
	}

	/**
	 * The same keys are used for the arguments and for saved state, so restoreState can read
	 * either bundle.
	 */
	private static final String MODEL = "PaywallDialogFragment.model";
	private static final String TYPE = "PaywallDialogFragment.type";

	private Unbinder unbinder;

	/**
	 * Kept so reload dismisses the same instance that finish showed, and so repeated finish calls
	 * reuse one dialog.
	 */
	private WaitingDialogFragment waitingDialog;

	private int type;

	private PaywallModel model;

	/**
	 * Packs the model and type into the arguments; for example type 2 is later returned by
	 * getPosition.
	 */
	public static PaywallDialogFragment newInstance(PaywallModel model, int type) {
		Bundle args = new Bundle();
		args.putParcelable(MODEL, model);
		args.putInt(TYPE, type);
		PaywallDialogFragment paywallDialogFragment = new PaywallDialogFragment();
		paywallDialogFragment.setArguments(args);
		return paywallDialogFragment;
	}

	/**
	 * A null bundle leaves model null and type 0, but the presenter is still attached in every
	 * case.
	 */
	private void restoreState(Bundle bundle) {
		if (bundle != null) {
			model = bundle.getParcelable(MODEL);
			type = bundle.getInt(TYPE);
		}
		presenter.attachView(this);
	}

	private void onCloseClicked(View view) {
		dismiss();
	}

	private void applyTheme(View root) {
		ColorResolver colorResolver = new ColorResolver();
		styler.bindBackgroundColor(colorResolver.resolve(R.color.primary_background_color_1), root);
		styler.bindImageTint(colorResolver.resolve(R.color.primary_tint_color_1), close);
	}

	@Override
	public PaywallModel getModel() {
		return model;
	}

	@Override
	public void reload() {
		if (waitingDialog != null) {
			try {
				// dismissAllowingStateLoss still works after the state has been saved; any
				// IllegalStateException is reported rather than allowed to crash the app.
				if (waitingDialog.isAdded()) {
					waitingDialog.dismissAllowingStateLoss();
				}
			} catch (IllegalStateException e) {
				new CrashReporter().reportError(new FragmentStateInfo(waitingDialog));
			}
		}
	}

	@Override
	public ArrayList<BaseElementView> getItems() {
		ArrayList<BaseElementView> views;
		// Before the view is bound, or after unbind, the container is null and an empty list is
		// returned.
		if (sectionContainer != null) {
			views = new ArrayList<BaseElementView>(sectionContainer.getChildCount());
			for (int i = 0; i < sectionContainer.getChildCount(); ++i) {
				// Every child of the container must be a BaseElementView, or this cast throws.
				views.add((BaseElementView) sectionContainer.getChildAt(i));
			}
		} else {
			views = new ArrayList<BaseElementView>(0);
		}
		return views;
	}

	@Override
	public void setResultCallback(BaseElementView baseView) {
		// Views handed over while no view is bound are dropped.
		if (sectionContainer != null) {
			sectionContainer.addView(baseView);
		}
	}

	@Override
	public void finish() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			FragmentManager fm = activity.getSupportFragmentManager();
			// Looking the dialog up by tag recovers one that the fragment manager restored after
			// recreation, so a second waiting dialog is not stacked on it.
			Fragment waitingDialogFragment = fm.findFragmentByTag("PAYWALL_DIALOG_FRAGMENT_WAITING_DIALOG");
			if (waitingDialog == null) {
				if (waitingDialogFragment != null) {
					waitingDialog = (WaitingDialogFragment) waitingDialogFragment;
				} else {
					waitingDialog = new WaitingDialogFragment();
				}
			}
			// show is skipped when the dialog is already added or hidden, or when the manager has
			// saved its state, because showing after the state is saved would throw.
			if (!waitingDialog.isAdded() && !waitingDialog.isHidden() && !fm.isStateSaved()) {
				waitingDialog.show(fm, "PAYWALL_DIALOG_FRAGMENT_WAITING_DIALOG");
			}
		}
	}

	@Override
	public Context getContext() {
		// Returns the application context rather than the activity, and null while detached.
		Context context;
		FragmentActivity activity = getActivity();
		if (activity != null) {
			context = activity.getApplicationContext();
		} else {
			context = null;
		}
		return context;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		presenter.refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The presenter handles the result before the base class does.
		presenter.onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		NavigationHub.routePaywallDialog(this);

		// The presenter is used here, before onCreate, so it must already be injected when the
		// fragment attaches.
		presenter.bindBillingService(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// Saved state takes precedence over the arguments; both hold the same keys.
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
		}

		restoreState(bundle);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Window window = dialog.getWindow();
		if (window != null) {
			// requestFeature must be called before the dialog's content is set, which is why it
			// happens right after the dialog is created.
			window.requestFeature(Window.FEATURE_NO_TITLE);
		}
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_issue_paywall, container, false);

		// The returned unbinder is kept so onDestroyView can clear the bound fields.
		unbinder = ButterKnife.bind(this, root);

		// Tapping the close icon dismisses the dialog.
		bindTintedIcon(close, R.color.primary_tint_color_1, this::onCloseClicked);
		applyTheme(root);

		return root;
	}

	@Override
	public void onDestroy() {
		presenter.destroy();

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// The styling is removed while the view and the bound close view still exist.
		styler.remove(getView());
		styler.remove(close);

		super.onDestroyView();

		// Unbinding after super nulls close and the container, so getItems then returns an empty
		// list and setResultCallback does nothing.
		unbinder.unbind();
	}

	@Override
	public void onDetach() {
		presenter.detach();

		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();

		presenter.pause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The presenter receives the application context from the overridden getContext.
		presenter.onResume(getContext());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Written so that onCreate can restore the model and type after the fragment is recreated.
		outState.putParcelable(MODEL, model);
		outState.putInt(TYPE, type);
	}

	@Override
	public int getPosition() {
		// Returns the type passed to newInstance or restored from saved state.
		return type;
	}
}
