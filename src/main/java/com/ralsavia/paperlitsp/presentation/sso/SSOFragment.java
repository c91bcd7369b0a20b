/*
 * A dialog fragment that hosts one SSO child fragment, login or profile, chosen by
 * SsoFragmentFactory from the login handler's state. It swaps between the child container and a
 * waiting layout with a progress bar according to a loading flag. That flag and the progress
 * values are saved and restored across state loss. The login handler is attached and the first
 * child shown in onCreate. Because the instance is retained, that setup runs once per instance.
 * onRefresh re-evaluates which child to show and removes the dialog once the handler reports a
 * logged-in user.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.cache.DialogFactory;
import app.config2.AppConfiguration;
import app.feed.ResponsiveDialogFragment;
import app.home2.NavigationHub;
import app.home3.SsoLoginHandler;
import app.home3.SsoPresenter;
import app.cydenex.template.CydenexViewFactory;
import app.cydenex.template.RetryView;
import app.sso.SsoFragmentFactory;
import app.catalog.UpdateCallback;
import app.telemetry.StringUtils;
import app.view.ReaderActions;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;
import com.tecnichenuove.elettro.R;

import javax.inject.Inject;

public class SSOFragment extends ResponsiveDialogFragment implements RetryView, UpdateCallback {

    @BindView(R.id.close) ImageView close;

    @Inject AppConfiguration configManager;
    @Inject ReaderActions analytics;
    @Inject SsoLoginHandler presenter;
    @Inject DialogFactory dialogFactory;
    @Inject CydenexViewFactory viewFactory;
    @Inject SsoPresenter sessionPresenter;

    private Unbinder unbinder;

    /**
     * The child last shown by showFragment; saveFragmentState captures its state from here.
     */
    private SSOBaseFragment currentFragment;
    /**
     * Child state captured in onSaveInstanceState and handed to the next child shown. showFragment
     * clears it, so it is applied only once.
     */
    private Fragment.SavedState savedState;
    /**
     * While true, the child container is hidden, the waiting layout is shown and the dialog cannot
     * be cancelled.
     */
    private boolean loading;
    /**
     * Last progress pair applied; a status of 0 or less means the bar is indeterminate.
     */
    private int progressStatus;
    private int progressTotal;

    public SSOFragment() {
    }

    /**
     * Returns null when there is no activity or it is finishing or destroyed, which makes
     * showInitialFragment create a fresh child.
     */
    private SSOBaseFragment findFragmentWithTag(String tag) {
        SSOBaseFragment fragment = null;
        FragmentActivity parent = getActivity();
        // Looks the tag up in this fragment's child manager, where showFragment adds children.
        if (parent != null && !parent.isFinishing() && !parent.isDestroyed()) {
            fragment = (SSOBaseFragment) getChildFragmentManager().findFragmentByTag(tag);
        }
        return fragment;
    }

    /**
     * Returns null before the view exists or when the layout lacks a waiting_layout; the bar
     * inside it is looked up by the Facebook SDK's progress_bar id.
     */
    private ProgressBar findProgressBar() {
        View view = getView();
        if (view == null) {
            return null;
        }
        View waitingLayoutView = view.findViewById(R.id.waiting_layout);
        if (waitingLayoutView == null) {
            return null;
        }
        return waitingLayoutView.findViewById(com.facebook.R.id.progress_bar);
    }

    /**
     * The handler is attached to this view before showInitialFragment, which passes the handler to
     * SsoFragmentFactory to pick the child and its tag.
     */
    private void injectDependencies() {
        NavigationHub.routeSso(this);
        presenter.attachView(this);
        presenter.setSsoFragment(this);
        showInitialFragment();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * A retained instance keeps its fields and presenters across configuration changes, and
     * onCreate and onDestroy do not run again for them.
     */
    public static SSOFragment newInstance() {
        SSOFragment fragment = new SSOFragment();
        fragment.setRetainInstance(true);
        return fragment;
    }

    /**
     * Does nothing while the activity is gone or closing. Otherwise it replaces the container's
     * child and reports the view to analytics. Only the tag ssoFragment.SSOProfileFragment reports
     * section profile with label profilo; every other tag reports login.
     */
    private void showFragment(SSOBaseFragment fragment, String tag) {
        Activity parent = getActivity();
        if (parent != null && !parent.isFinishing() && !parent.isDestroyed()) {
            // Saved state must be set before the fragment is added, so it is applied ahead of the
            // transaction.
            if (this.savedState != null) {
                fragment.setInitialSavedState(this.savedState);
            }

            this.sessionPresenter.setView(this);

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, fragment, tag);
            transaction.commit();
            String section = "login";
            String pageview = "login";
            String eventLabel = "login";
            if (tag.equals("ssoFragment.SSOProfileFragment")) {
                section = "profile";
                pageview = "profile";
                eventLabel = "profilo";
            }

            analytics.showFragment(section, pageview, getActivity());
            analytics.trackPageView(section, "", eventLabel);
            this.currentFragment = fragment;
            this.savedState = null;
        }
    }

    private void saveFragmentState() {
        if (this.currentFragment != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            this.savedState = fragmentManager.saveFragmentInstanceState(this.currentFragment);
        }
    }

    /**
     * The child is shown only when it is not already added. A refresh that yields the tag of the
     * child already on screen starts no transaction, while a changed tag, such as after login,
     * replaces the child.
     */
    private void showInitialFragment() {
        String key = SsoFragmentFactory.getFragmentTag(presenter);
        SSOBaseFragment fragment = null;
        if (this.findFragmentWithTag(key) != null) {
            fragment = this.findFragmentWithTag(key);
        } else {
            fragment = SsoFragmentFactory.createFragment(presenter, sessionPresenter);
        }
        if (fragment != null && !fragment.isAdded()) {
            this.showFragment(fragment, key);
        }
    }

    /**
     * Skipped until the view exists. onViewStateRestored calls it again, so flags set earlier
     * still take effect.
     */
    private void updateViewState() {
        View view = getView();
        if (view == null) {
            return;
        }
        // Container and waiting layout always have opposite visibility: loading true gives GONE
        // and VISIBLE.
        int containerVis = this.loading ? View.GONE : View.VISIBLE;
        int waitLayoutVis = this.loading ? View.VISIBLE : View.GONE;
        view.findViewById(R.id.fragment_container).setVisibility(containerVis);
        view.findViewById(R.id.waiting_layout).setVisibility(waitLayoutVis);
        this.updateCancelable();
        this.updateProgress(this.progressStatus, this.progressTotal);
    }

    private void updateCancelable() {
        this.setCancelable(!this.loading);
    }

    /**
     * For example, (3, 10) shows a determinate bar at 3 of 10, while (0, 10) shows an
     * indeterminate spinner. When no bar is found it returns before storing the pair.
     */
    private void updateProgress(int progress, int max) {
        ProgressBar progressBar = this.findProgressBar();
        if (progressBar == null) {
            return;
        }
        if (progress <= 0) {
            progressBar.setIndeterminate(true);
        } else {
            progressBar.setIndeterminate(false);
            progressBar.setMax(max);
            progressBar.setProgress(progress);
        }

        this.progressStatus = progress;
        this.progressTotal = max;
    }

    @Override
    public void onDone() {

    }

    @Override
    public void showLoading() {
        this.loading = true;
        this.updateViewState();
    }

    /**
     * Progress is reset to 0 so that the next showLoading starts with an indeterminate bar.
     */
    @Override
    public void hideLoading2() {
        this.loading = false;
        this.progressStatus = 0;
        this.progressTotal = 0;
        this.updateViewState();
    }

    /**
     * Blank messages are ignored, as are calls while detached from a context. The failure dialog
     * is shown on the activity's fragment manager, not the child manager, and its dismiss action
     * simply closes it.
     */
    @Override
    public void showMessage(String message) {
        if (!StringUtils.isBlank(message) && getContext() != null) {
            PPDialog dialog = dialogFactory.buildDialog(getString(R.string.sp_login_failed), message, getString(R.string.sp_ok), null, true);
            dialog.show(requireActivity().getSupportFragmentManager(), "PPDialog");
            dialog.setDismissAction(() -> {
                dialog.dismiss();
                return null;
            });
        }
    }

    /**
     * Removes this dialog with commitAllowingStateLoss, so the removal still goes through after
     * the activity has saved its state.
     */
    @Override
    public void onRetry() {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            if (manager != null) {
                FragmentTransaction ft = manager.beginTransaction();
                ft.remove(this);
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.injectDependencies();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NavigationHub.routeSso(this);
        View view = inflater.inflate(R.layout.fragment_sso_container, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        // The close icon dismisses the dialog through onCloseClicked.
        bindTintedIcon(close, R.color.primary_tint_color_1, SSOFragment.this::onCloseClicked);
        return view;
    }

    /**
     * Both presenters are destroyed here, once per retained instance; sessionPresenter is nulled
     * so it is not destroyed twice.
     */
    @Override
    public void onDestroy() {
        if (this.presenter != null) {
            this.presenter.destroy();
        }
        if (this.sessionPresenter != null) {
            this.sessionPresenter.destroy();
            this.sessionPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The unbinder is set in onCreateView, which always runs before this.
        this.unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.presenter.onResume(this.getContext());
    }

    /**
     * The three keys written here are the ones onViewStateRestored reads; the current child's
     * state is captured as well.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("inLoading", this.loading);
        outState.putInt("progressStatus", this.progressStatus);
        outState.putInt("progressTotal", this.progressTotal);
        this.saveFragmentState();
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            this.loading = savedInstanceState.getBoolean("inLoading");
            this.progressStatus = savedInstanceState.getInt("progressStatus");
            this.progressTotal = savedInstanceState.getInt("progressTotal");
        }
        this.updateViewState();
    }

    /**
     * The child is re-evaluated first, so a change of login state swaps login and profile even
     * when the dialog stays open.
     */
    @Override
    public void onRefresh() {
        this.showInitialFragment();
        // Close the dialog once the user is logged in.
        if (presenter.isLoggedIn()) {
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.remove(this);
                ft.commit();
            }
        }
    }
}
