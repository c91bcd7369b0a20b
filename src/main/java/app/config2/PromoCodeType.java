/*
 * Lists the promo code kinds that a redeem configuration can carry.
 */
package app.config2;

public enum PromoCodeType {
    DEFAULT,
    DPM_PROMO_CODE;
}
