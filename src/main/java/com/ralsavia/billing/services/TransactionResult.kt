/*
 * Holds the outcome of a billing backend call so it can be passed between Android components as a
 * Parcelable. Each constructor fixes the result type. One builds an issue-consume result from a
 * product id alone. One copies product id, price, order id and mapped type from a
 * TransactionRegistrationRequestData, and one builds an SSO result with no product data. The
 * properties then sort the result by that type and check whether the backend returned usable
 * transactions.
 */
package com.ralsavia.billing.services

import android.os.Parcel
import android.os.Parcelable

import com.ralsavia.billing.Price
import com.ralsavia.billing.registration.TransactionRegistrationRequestData
import com.ralsavia.paperlitcore.api.ApiResponseStatus
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList

class TransactionResult : Parcelable {
    private val purchasedTransactions: PurchasedTransactionList?
    val apiResponseStatus: ApiResponseStatus

    /**
     * Kept private and read only through isInAppPurchase and isSinglePurchase; INAPP_RESTORE,
     * ISSUE_CONSUME and SSO count as neither.
     */
    enum class ResultType {
        INAPP_SINGLE_PURCHASE, INAPP_SUBSCRIPTION_PURCHASE, INAPP_RESTORE, ISSUE_CONSUME, SSO
    }

    /**
     * purchased productId
     */
    val storeProductId: String?
    val price: Price?
    val orderId: String?
    private val type: ResultType

    /**
     * Issue-consume result: a product id, but no price or order id.
     */
    constructor(
        storeProductId: String,
        purchasedTransactions: PurchasedTransactionList?,
        apiResponseStatus: ApiResponseStatus,
    ) {
        this.purchasedTransactions = purchasedTransactions
        this.apiResponseStatus = apiResponseStatus
        this.storeProductId = storeProductId
        price = null
        orderId = null
        type = ResultType.ISSUE_CONSUME
    }

    constructor(
        requestData: TransactionRegistrationRequestData,
        purchasedTransactions: PurchasedTransactionList?,
        apiResponseStatus: ApiResponseStatus,
    ) {
        this.purchasedTransactions = purchasedTransactions
        this.apiResponseStatus = apiResponseStatus
        storeProductId = requestData.storeProductId
        price = requestData.price
        // The order id is derived from the first receipt at this point and may be null.
        orderId = requestData.orderId
        type = mapType(requestData.type)
    }

    /**
     * The when is exhaustive, so a new PurchaseType stops compilation here until it is mapped.
     */
    private fun mapType(purchaseType: TransactionRegistrationRequestData.PurchaseType): ResultType {
        return when (purchaseType) {
            TransactionRegistrationRequestData.PurchaseType.SUBSCRIPTION_PURCHASE -> ResultType.INAPP_SUBSCRIPTION_PURCHASE
            TransactionRegistrationRequestData.PurchaseType.SINGLE_PURCHASE -> ResultType.INAPP_SINGLE_PURCHASE
            TransactionRegistrationRequestData.PurchaseType.RESTORE -> ResultType.INAPP_RESTORE
        }
    }

    /**
     * Creates SSO result
     * @param purchasedTransactions purchased transactions
     * @param apiResponseStatus        response status
     */
    constructor (
        purchasedTransactions: PurchasedTransactionList?,
        apiResponseStatus: ApiResponseStatus,
    ) {
        this.purchasedTransactions = purchasedTransactions
        this.apiResponseStatus = apiResponseStatus
        storeProductId = null
        price = null
        orderId = null
        type = ResultType.SSO
    }

    /**
     * Order must match writeToParcel: transactions, status, product id, price, order id, type
     * name. Only the status and type name must be non-null, and an unknown type name makes valueOf
     * throw IllegalArgumentException.
     */
    constructor(parcel: Parcel) {
        purchasedTransactions = parcel.readParcelable(
            PurchasedTransactionList::class.java.classLoader
        )
        apiResponseStatus = parcel.readParcelable(ApiResponseStatus::class.java.classLoader)!!
        storeProductId = parcel.readString()
        price = parcel.readParcelable(Price::class.java.classLoader)
        orderId = parcel.readString()
        type = ResultType.valueOf(parcel.readString()!!)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(purchasedTransactions, flags)
        dest.writeParcelable(apiResponseStatus, flags)
        dest.writeString(storeProductId)
        dest.writeParcelable(price, flags)
        dest.writeString(orderId)
        dest.writeString(type.name)
    }

    /**
     * JvmName gives Java callers a getter named getPurchasedTransactions, while Kotlin code uses
     * purchasedTransactionsOrNull.
     */
    @get:JvmName("getPurchasedTransactions")
    val purchasedTransactionsOrNull: PurchasedTransactionList?
        get() = purchasedTransactions

    /**
     * true if transaction is an in app subscription or single purchase
     */
    val isInAppPurchase: Boolean
        get() = type === ResultType.INAPP_SUBSCRIPTION_PURCHASE || type === ResultType.INAPP_SINGLE_PURCHASE || type === ResultType.INAPP_SUBSCRIPTION_PURCHASE

    /**
     * true if transaction is a single purchase in app transaction
     */
    val isSinglePurchase: Boolean
        get() = isInAppPurchase && type === ResultType.INAPP_SINGLE_PURCHASE

    /**
     * @return true if this transaction has valid purchasedTransactions list
     */
    fun hasPurchasedTransactions(): Boolean {
        // A non-null list is not enough on its own; the API response must also report success.
        return purchasedTransactions != null && apiResponseStatus.success
    }

    companion object CREATOR : Parcelable.Creator<TransactionResult> {
        override fun createFromParcel(parcel: Parcel): TransactionResult {
            return TransactionResult(parcel)
        }

        override fun newArray(size: Int): Array<TransactionResult?> {
            return arrayOfNulls(size)
        }
    }
}
