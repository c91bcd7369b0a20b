package app.binding

import androidx.fragment.app.FragmentActivity

/**
 * Opens the coupon redemption form through the injected navigator, after closing the drawer.
 */
class OpenRedeemCouponCommand(activity: FragmentActivity) : ChannelSwitchCommand(activity, null) {

    override fun execute() {
        // Without a navigator nothing is opened.
        navigator?.prepareNavigation(activity)
        navigator?.openRedeemCoupon(activity)
    }
}
