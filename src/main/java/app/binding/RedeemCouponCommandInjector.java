/*
 * Static setter that only assigns the coupon service, which must be set before execute calls
 * attach.
 */
package app.binding;

import app.cydenex.template.BillingConnector;

public abstract class RedeemCouponCommandInjector {
    public static void injectCouponService(RedeemCouponCommand injectedClass,
                                           BillingConnector arg) {
        injectedClass.couponService = arg;
    }
}
