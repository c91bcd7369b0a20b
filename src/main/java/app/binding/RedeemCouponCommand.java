/*
 * Redeems a coupon code taken from the second slash-separated argument. A loading view is added
 * over the activity's content when the command is built. execute attaches this listener to the
 * coupon service and redeems the code. Either result removes the view and releases the service,
 * and a missing code is handled like a failed purchase and logged.
 */
package app.binding;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.home2.NavigationHub;
import app.cydenex.template.BillingConnector;
import com.tecnichenuove.elettro.R;

import java.util.List;

public class RedeemCouponCommand extends ActivityCommand implements BillingConnector.Listener {

    BillingConnector couponService;

    private View loadingView;

    public RedeemCouponCommand(FragmentActivity activity, String params) {
        super(activity, params);

        NavigationHub.routeProgressPanel(this);
        // The view is added at construction, not at execute, so it stays until a result or a
        // missing-code failure removes it.
        showLoadingView(activity);
    }

    @Override
    public void execute() {
        try {
            couponService.attach(activity, this);
            couponService.redeem(getCouponCode());
        } catch (CommandException e) {
            onPurchaseFailed();
            Log.i("RedeemCouponCommand", "Exception: " + e.getMessage());
        }
    }

    @Override
    public void onPurchaseSucceeded() {
        removeLoadingView();
        releaseCouponService();
    }

    @Override
    public void onPurchaseFailed() {
        removeLoadingView();
        releaseCouponService();
    }

    private void releaseCouponService() {
        couponService.release();
        // After release the field is cleared, so the command cannot redeem again.
        couponService = null;
    }

    private void showLoadingView(FragmentActivity activity) {
        loadingView = LayoutInflater.from(activity).inflate(
                R.layout.redeemcoupon_view_loading, null, false);

        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(loadingView);
    }

    private String getCouponCode() throws CommandException {
        List<String> args = getArgList();
        // "redeem/ABC123" gives ABC123, while "redeem" alone gives an empty list and throws.
        if (args.size() < 2) {
            throw new CommandException("No field parameter");
        }
        return args.get(1);
    }

    private void removeLoadingView() {
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.removeView(loadingView);
    }
}
