/*
 * Profile screen for the signed-in account: it shows name, email, picture and active
 * subscriptions, and offers logout and account deletion. onCreateView inflates and binds the
 * layout, gives itself to the SubscriptionPresenter as its ProductView, and connects billing when
 * in-app purchase is enabled. The base class later calls loadProfile to fill in the account data.
 * The presenter fills the subscription list through ProductView callbacks: showPriceInfo appends
 * one row per call and showPurchaseError clears the list. Logout and deletion each open a
 * confirmation dialog whose dismiss action passes the dialog to the SsoPresenter's logout or
 * deleteAccount.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;
import com.ralsavia.reader.util.ConfigWarnings;
import com.ralsavia.reader.util.HttpHelper;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.billing2.BillingServiceConnector;
import app.cache.DialogFactory;
import app.catalog.AppAccount;
import app.catalog.AppAccountList;
import app.catalog.Product;
import app.config2.AppConfiguration;
import app.home2.NavigationHub;
import app.home3.SsoLoginHandler;
import app.home3.SsoPresenter;
import app.image.cache.ImageLoader;
import app.images.BitmapLoader;
import app.cydenex.template.ProductView;
import app.telemetry.StringUtils;
import kotlin.Unit;
import subscriptions.SubscriptionPresenter;

/**
 * Profile screen of the signed-in SSO account.
 */
public class SSOProfileFragment extends SSOBaseFragment implements ProductView {
    /**
     * Read in onCreateView, loadProfile and the delete dialog; set through
     * SSOProfileFragmentInjector.
     */
    AppConfiguration configuration;

    @BindView(R.id.fragment_issue_paywall_subscriptions_layout)
    LinearLayout subscriptionsLayout;
    /**
     * Subscription presenter, separate from the inherited SsoPresenter resultHandler. It gets this
     * fragment as its view and is destroyed in onDestroy.
     */
    SubscriptionPresenter presenter;
    DialogFactory dialogFactory;
    BitmapLoader drawableProvider;
    ImageLoader imageLoader;


    /**
     * The login handler and SsoPresenter go in through the base class, not an arguments bundle.
     * Retaining the instance keeps those fields across configuration changes.
     */
    public static SSOProfileFragment newInstance(SsoLoginHandler loginHandler, SsoPresenter sessionPresenter) {
        SSOProfileFragment ssoProfileFragment = new SSOProfileFragment();
        ssoProfileFragment.attachDependencies(loginHandler, sessionPresenter);
        ssoProfileFragment.setRetainInstance(true);
        return ssoProfileFragment;
    }

    @OnClick(R.id.profile_logout)
    public void onProfileLogoutButtonPressed(){
        // Logout is offered only with a network connection. Otherwise a long toast is shown and no
        // dialog opens.
        if(new HttpHelper().isNetworkAvailable(getContext())) {
            PPDialog dialog = dialogFactory.buildDialog(getString(R.string.sp_logout_warning_header),
                getString(R.string.sp_logout_warning),
                getString(R.string.sp_yes),
                getString(R.string.sp_no),
                true);
            dialog.show(requireActivity().getSupportFragmentManager(), "PPSquaredDialog.Fragment");
            // The dismiss action is attached after show. It passes the dialog itself on to
            // SsoPresenter.logout.
            dialog.setDismissAction(() -> confirmLogout(dialog));
        } else {
            Toast.makeText(getContext(), R.string.sp_err_logout_no_conn, Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.deleteAccountTextView)
    public void onDeleteaccountPressed() {
        // The message comes from ConfigWarnings for the current configuration rather
        // than a fixed string resource.
        PPDialog dialog = dialogFactory.buildDialog(getString(R.string.sp_delete_account),
                ConfigWarnings.getWarningText(requireContext(), configuration),
                (getString(R.string.sp_delete_account)),
                getString(R.string.sp_go_back_to_app),
                true);
        // Unlike logout, no connectivity check runs before this dialog.
        dialog.show(requireActivity().getSupportFragmentManager(), "PPSquaredDialog.Fragment");
        dialog.setDismissAction(() -> confirmDeleteAccount(dialog));
    }

    @BindView(R.id.profile_thumb)
    CircleImageView profileThumb;
    @BindView(R.id.profile_thumb_placeholder)
    ImageView profileThumbPlaceholder;
    @BindView(R.id.profile_name)
    PPTextView profileName;
    @BindView(R.id.profile_email)
    PPTextView profileEmail;
    @BindView(R.id.profile_description_logout)
    PPTextView profileDescriptionLogout;
    @BindView(R.id.deleteAccountTextView)
    PPTextView deleteAccountTextView;

    @BindView(R.id.profile_logout)
    Button profileLogout;

    /**
     * Tolerates null so a presenter callback arriving while the view is not bound does nothing.
     */
    private void clearSubscriptions(LinearLayout layout) {
        if (layout != null) {
            layout.removeAllViews();
        }
    }

    /**
     * Needs profileThumbPlaceholder bound, so it is only called from onCreateView after
     * ButterKnife.bind.
     */
    private void showPlaceholderLogo() {
        BitmapDrawable logoDrawable = drawableProvider.loadImage("cydenex-header-logo", -1);
        profileThumbPlaceholder.setImageDrawable(logoDrawable);
    }

    private void hideSubscriptions() {
        setViewVisible(subscriptionsLayout, View.GONE);
    }

    private void showSubscriptions() {
        setViewVisible(subscriptionsLayout, View.VISIBLE);
    }

    /**
     * Shared null-safe visibility setter: GONE takes the subscriptions list out of the layout, and
     * VISIBLE restores it.
     */
    private void setViewVisible(View view, int visible) {
        if (view != null) {
            view.setVisibility(visible);
        }
    }

    /**
     * Buy, subscribe and purchase controls have no place on this screen, so these ProductView
     * callbacks do nothing.
     */
    @Override
    public void showBuyButton() {

    }

    @Override
    public void hideBuyButton() {

    }

    /**
     * A restore request from the presenter shows up only as the subscriptions list becoming
     * visible.
     */
    @Override
    public void showRestoreButton() {
        showSubscriptions();
    }

    @Override
    protected void loadProfile() {
        // With no account, no views are filled in and the placeholder logo from onCreateView
        // stays.
        AppAccount user = AppAccountList.getInstance(getContext()).getAccount();
        if(user != null) {
            String picture = user.getPicture();
            // The picture is requested at 300 by 300. The callback can fire after the view is
            // gone, hence the null checks.
            imageLoader.loadAsync(picture, 300, 300, new ImageLoader.ImageCallback() {
                @Override
                public void setImageBitmap(Bitmap bitmap) {
                    // A null bitmap leaves the placeholder showing; only a real image swaps it for
                    // the round thumbnail.
                    if(bitmap != null) {
                        if (profileThumbPlaceholder != null) {
                            profileThumbPlaceholder.setVisibility(View.GONE);
                        }
                        if(profileThumb != null) {
                            profileThumb.setImageBitmap(bitmap);
                        }
                    }
                }
            });

            // First and last name are joined by one space, for example "A" and "B" give "A B".
            profileName.setText(user.getName() + " " + user.getLastName());
            profileEmail.setText(user.getEmail());
            //Set the profile logout button label according to the login type
            profileDescriptionLogout.setText(configuration.getAccountDeletionWarningTextFor(user.getType()));
            // if Billing key L is not empty, show the delete account link. If not, hide it
            if (!StringUtils.isEmpty(configuration.getAppAccountDeletionRequestUrl())) {
                deleteAccountTextView.setVisibility(View.VISIBLE);
                // Set Delete Account to have the underline
                deleteAccountTextView.setPaintFlags(deleteAccountTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                deleteAccountTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * show, setVisibility, showPriceLoading and showMessage are also no-ops for this screen.
     */
    @Override
    public void show() {

    }

    @Override
    public void setVisibility(int visible) {

    }

    @Override
    public void showPriceLoading() {

    }

    @Override
    public void showMessage(String s) {

    }

    @Override
    public void showPriceInfo(String productName, String expiration) {
        // Each call inflates a new row and appends it, so two calls give two rows unless the list
        // is cleared in between.
        LayoutInflater layoutInflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Inflated with attachToRoot false so the parent's layout params apply, and then added
        // explicitly at the end of this method.
        View priceInfoLayout = layoutInflater.inflate(R.layout.active_subscription_view, this.subscriptionsLayout, false);
        priceInfoLayout.setBackgroundColor(getResources().getColor(R.color.primary_background_color_1));
        TextView priceInfoTextView = priceInfoLayout.findViewById(R.id.active_subscription_view_label);
        priceInfoTextView.setTextColor(getResources().getColor(R.color.primary_tint_color_1));
        priceInfoTextView.setText(productName);
        TextView expirationView = priceInfoLayout.findViewById(R.id.active_subscription_expiration_view_label);
        // The expiration line is hidden when StringUtils reports the text empty.
        if (!StringUtils.isEmpty(expiration)) {
            expirationView.setTextColor(getResources().getColor(R.color.primary_tint_color_1));
            expirationView.setText(expiration);
            expirationView.setVisibility(View.VISIBLE);
        } else {
            expirationView.setVisibility(View.GONE);
        }
        this.subscriptionsLayout.addView(priceInfoLayout);
    }

    @Override
    public boolean isPurchased() {
        // Always reports not purchased to the presenter.
        return false;
    }

    @Override
    public void bindPurchaseButton(Product product, Price price, View.OnClickListener onClickListener) {

    }

    @Override
    public void showPurchaseSuccess() {

    }

    @Override
    public void showSubscribeButton() {

    }

    @Override
    public void showPurchaseError() {
        // A purchase error empties the subscriptions list instead of showing a message.
        clearSubscriptions(subscriptionsLayout);
    }

    @Override
    public void hidePurchaseBar() {
        hideSubscriptions();
    }

    /**
     * Listener target for BillingServiceConnector; hands the connected service to the
     * SubscriptionPresenter.
     */
    private void connectBilling(BillingSPService service) {
        presenter.attachBillingService(service);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        NavigationHub.routeSsoProfile(this);
        View profileFragmentView = layoutInflater.inflate(R.layout.fragment_sso_profile, container, false);
        ButterKnife.bind(this, profileFragmentView);
        Context ctx = getContext();
        // Without a context, the presenter gets no view and billing is not connected, but the
        // inflated view is still returned.
        if(ctx != null) {
            presenter.setView(this);
            if(configuration.isInAppPurchaseAvailable()) {
                // A connector is made only when in-app purchase is enabled; its listener delivers
                // the service later.
                BillingServiceConnector connector = new BillingServiceConnector(ctx);
                connector.addListener((service) -> connectBilling(service));
            }
        }
        showPlaceholderLogo();
        return profileFragmentView;
    }

    @Override
    public void onDestroy() {
        // super.onDestroy first unregisters from result forwarding, then the subscription
        // presenter is torn down.
        super.onDestroy();
        presenter.destroy();
    }

    /**
     * Typed as Unit so it fits the Kotlin function type that setDismissAction takes.
     */
    private Unit confirmDeleteAccount(PPDialog dialog) {
        resultHandler.deleteAccount(dialog);
        return null;
    }

    private Unit confirmLogout(PPDialog dialog) {
        resultHandler.logout(dialog);
        return null;
    }
}
