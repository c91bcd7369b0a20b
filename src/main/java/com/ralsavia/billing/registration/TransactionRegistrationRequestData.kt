/*
 * Builds the request that registers one Play Billing purchase, or a batch of restored purchases,
 * with a backend, and carries it between Android components as a Parcelable. The purchase
 * constructor normalises the price and takes the type from the product's subtitle. The restore
 * constructor takes receipt and signature lists and an action from the caller, with an empty
 * price. toJson pairs each receipt with its signature into the data array and adds extras, the
 * action and a fixed store type.
 */
package com.ralsavia.billing.registration

import android.os.Parcel
import android.os.Parcelable

import com.android.billingclient.api.Purchase
import com.ralsavia.billing.Price

import app.link.LinkInfo

import money.MoneyAmount

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Models the data needed to register an in app billing transaction to the backend.
 */
class TransactionRegistrationRequestData : Parcelable {
    /**
     * Fixed once in a constructor; RESTORE covers the restore constructor and also any purchase
     * whose subtitle is neither "subs" nor "inapp".
     */
    enum class PurchaseType {
        SINGLE_PURCHASE, SUBSCRIPTION_PURCHASE, RESTORE
    }

    /**
     * purchase receipts of the in app billing purchases
     */
    private val purchaseReceipts: List<String>

    /**
     * signatures of the in app billing purchases
     */
    private val signatures: ArrayList<String?>

    /**
     * ProductModel purchased id
     */
    val storeProductId: String?

    /**
     * ProductModel price
     */
    val price: Price
    /**
     * Sent as the request's action: "purchase" for a single purchase, whatever the caller passes
     * for restores, and possibly null.
     */
    private val action: String?

    /**
     * Type of this transaction
     */
    val type: PurchaseType

    constructor(purchase: Purchase, productModel: LinkInfo, price: Price) {
        purchaseReceipts = arrayListOf(purchase.originalJson)
        signatures = arrayListOf(purchase.signature)
        storeProductId = productModel.url
        this.price = formatPrice(price)
        action = "purchase"
        type = resolveType(productModel.subtitle)
    }

    constructor(
        purchaseReceiptList: ArrayList<String>,
        signatureList: ArrayList<String?>,
        action: String?,
    ) {
        purchaseReceipts = purchaseReceiptList
        signatures = signatureList
        storeProductId = ""
        // Restores carry no product, so extras will hold an empty product id and empty price
        // strings.
        price = Price("", "", 0L, "", 0)
        this.action = action
        type = PurchaseType.RESTORE
    }

    constructor(parcel: Parcel) {
        // Fields are read in the order writeToParcel writes them: signatures, product id, price,
        // receipts, action, type name; changing one side without the other breaks every parcel.
        signatures = parcel.createStringArrayList() ?: arrayListOf()
        storeProductId = parcel.readString()
        // Price is always non-null when written, so a null read fails here with
        // NullPointerException.
        price = parcel.readParcelable(Price::class.java.classLoader)!!
        purchaseReceipts = parcel.createStringArrayList() ?: arrayListOf()
        action = parcel.readString()
        type = PurchaseType.valueOf(parcel.readString()!!)
    }

    private fun buildExtras(): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("storeProductId", storeProductId)
            jsonObject.put("price", price.sku)
            jsonObject.put("currency", price.title)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject
    }

    private fun buildPurchaseEntry(data: String, signature: String?): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("data", data)
            jsonObject.put("signature", signature)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject
    }

    private fun buildDataArray(): JSONArray {
        val dataArray = JSONArray()
        // Receipts and signatures are paired by index, so signatures needs at least as many
        // entries as purchaseReceipts; with no receipts the array is empty.
        for (i in purchaseReceipts.indices) {
            dataArray.put(buildPurchaseEntry(purchaseReceipts[i], signatures[i]))
        }
        return dataArray
    }

    val orderId: String?
        get() {
            var orderId: String? = null
            try {
                val dataArray = buildDataArray()
                // Only the first receipt's orderId is used; an empty list or a receipt without
                // orderId throws JSONException, which leaves the result null.
                val data = dataArray.getJSONObject(0)
                orderId =
                    JSONObject(data.getString("data")).getString("orderId")
            } catch (e: JSONException) {
            }
            return orderId
        }

    /**
     * "subs" gives SUBSCRIPTION_PURCHASE and "inapp" gives SINGLE_PURCHASE; any other string,
     * empty included, gives RESTORE.
     */
    private fun resolveType(type: String): PurchaseType {
        if (type == "subs") {
            return PurchaseType.SUBSCRIPTION_PURCHASE
        }
        return if (type == "inapp") {
            PurchaseType.SINGLE_PURCHASE
        } else PurchaseType.RESTORE
    }

    /**
     * A zero duration returns "0.00" without parsing sku; otherwise the sku amount is rebuilt as
     * whole.fraction, so a whole part 4 and fraction part 99 give "4.99". Title is passed through
     * unchanged as the second argument.
     */
    private fun formatPrice(price: Price): Price {
        val currency: String = price.title
        if (price.duration == 0L) {
            return Price(
                "0.00",
                currency,
                price.duration,
                price.period,
                price.quantity
            )
        }
        val amount = MoneyAmount.fromString(price.sku)
        val `val` = String.format("%s.%s", amount.wholePart(), amount.fractionPart())
        return Price(
            `val`,
            currency,
            price.duration,
            price.period,
            price.quantity
        )
    }

    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        try {
            // JSON exceptions are swallowed, so a failure returns the object with only the keys
            // put before it.
            jsonObject.put("data", buildDataArray())
            jsonObject.put("extras", buildExtras())
            jsonObject.put("action", action)
            jsonObject.put("storeType", "googleplay")
        } catch (e: JSONException) {
        }
        return jsonObject
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(signatures)
        dest.writeString(storeProductId)
        dest.writeParcelable(price, flags)
        dest.writeStringList(purchaseReceipts)
        dest.writeString(action)
        dest.writeString(type.name)
    }

    companion object CREATOR : Parcelable.Creator<TransactionRegistrationRequestData> {
        override fun createFromParcel(parcel: Parcel): TransactionRegistrationRequestData {
            return TransactionRegistrationRequestData(parcel)
        }

        override fun newArray(size: Int): Array<TransactionRegistrationRequestData?> {
            return arrayOfNulls(size)
        }
    }
}
