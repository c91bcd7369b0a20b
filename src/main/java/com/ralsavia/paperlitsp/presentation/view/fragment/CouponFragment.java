/*
 * Coupon redemption dialog: the user types a code, and the redeem button passes it to
 * ArticleViewPresenter, which reports back through the BannerView methods. onCreate calls
 * NavigationHub.routeCoupon and logs the form opening, onActivityCreated attaches the dialog to
 * the presenter, and resume and destroy are forwarded to it. showError closes the dialog, messages
 * appear as long toasts, and the progress overlay switches between VISIBLE and GONE.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.view.PPButton;
import com.tecnichenuove.elettro.R;

import app.feed.ResponsiveDialogFragment;

import app.home2.NavigationHub;

import app.home3.ArticleViewPresenter;

import app.cydenex.template.BannerView;

import app.telemetry.StringUtils;

public class CouponFragment extends ResponsiveDialogFragment implements BannerView {
  @BindView(R.id.close)
  ImageView close;
  @BindView(R.id.dialog_loading_progressbar_container)
  View progressView;
  @BindView(R.id.subscription_redeem_button)
  PPButton redeemButton;
  @BindView(R.id.redeem_coupon_editext)
  EditText redeemCouponEditext;

  /**
   * Not assigned in this class. onCreate dereferences it without a check, so it must be non-null
   * by then.
   */
  ArticleViewPresenter articlePresenter;

  private void navigateToCoupon() {
    NavigationHub.routeCoupon(this);
  }

  private void onCloseClick(View v) {
    dismiss();
  }

  public static CouponFragment newInstance() {
    return new CouponFragment();
  }

  @Override
  public void showLoading() {
    progressView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The presenter is attached only once the activity exists, which is after the view is created.
    articlePresenter.attachView(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    navigateToCoupon();
    articlePresenter.logEvent("couponForm", "", "coupon");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_sso_coupon, container, false);
    ButterKnife.bind(this, view);

    bindTintedIcon(close, R.color.primary_tint_color_1, v -> onCloseClick(v));

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    articlePresenter.destroy();
  }

  @Override
  public void onDestroyView() {
    // Runs before super so the dialog's view tree is still there to clear focus from and to hide
    // the keyboard for.
    PPUtilities.clearFocusAndHideKeyboard(getContext(), ((ViewGroup)getView()));
    super.onDestroyView();
  }

  @OnClick({R.id.subscription_redeem_button})
  public void onRedeemButtonPressed() {
    String couponCode = redeemCouponEditext.getText().toString();
    // A blank code shows the error a bad code gets; a press made while the presenter is null is ignored.
    if (StringUtils.isBlank(couponCode)) {
      showMessage(getString(R.string.sp_something_wrong));
    } else if (articlePresenter != null) {
      // Example: "ABC123" is tracked as a coupon page view and then passed unchanged to openUrl.
      articlePresenter.trackPage("coupon");
      articlePresenter.openUrl(couponCode);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    articlePresenter.onResume(getContext());
  }

  @Override
  public void showError() {
    // Any error closes the dialog instead of showing a message.
    dismiss();
  }

  @Override
  public void hideLoading2() {
    progressView.setVisibility(View.GONE);
  }

  @Override
  public void showMessage(String message) {
    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
  }
}
