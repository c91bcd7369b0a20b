/*
 * Turns a product bundle's JSON into fields and carries it through Android parcels. setData lets
 * the base class take the raw string, then reads the top-level strings, the validOn object's
 * product list and best offer, and the optional storeProducts object. storeProductId reads the
 * Google Play id from storeProducts each time it is accessed. Parceling writes dataAsJsonObject as
 * one string and rebuilds the bundle by running setData on it again.
 */
package com.ralsavia.paperlitcore.domain

import android.os.Parcel
import android.os.Parcelable
import app.catalog.BundleBestOffer
import app.catalog.BundleRibbonData
import app.catalog.ProductBundleDetail
import com.ralsavia.reader.util.PPJsonDataObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Represents a Product Bundle that we can purchase
 *
 * @property productId ID used to identify the bundle
 * @property title Title of the bundle
 * @property description Description of the bundle
 * @property storeProducts Object containing the Store Product Ids
 * @property products Products the bundle is valid on
 */
data class ProductBundle(
    var productId: String? = null,
    var title: String? = null,
    var description: String? = null,
    var products: List<ProductBundleDetail> = emptyList(),
    var bestOfferData: BundleBestOffer? = null,
    var storeProducts: JSONObject? = null
): PPJsonDataObject(), Parcelable {

    /**
     * Yields an empty string when storeProducts is null, has no "googleplay" object, or that
     * object has no "storeProductId" string.
     */
    val storeProductId: String
        get() {
            var storeProductId = ""

            if (storeProducts != null && storeProducts?.has("googleplay") == true) {
                val googleObject = storeProducts?.optJSONObject("googleplay")
                try {
                    storeProductId = googleObject?.getString("storeProductId") ?: ""
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            return storeProductId
        }

    override fun setData(data: String?): ProductBundle {
        // Fields are filled on the object super.setData returns, cast to ProductBundle, which is
        // the object handed back.
        val obj = super.setData(data) as ProductBundle

        obj.productId = obj.getStringForKey("productId")
        obj.title = obj.getStringForKey("title")
        obj.description = obj.getStringForKey("description")
        // The cast is not a safe cast, so a "validOn" value that is not a JSONObject throws here.
        val validOn = obj.getObjectForKey("validOn") as JSONObject
        val storeProducts = obj.getObjectForKey("storeProducts") as? JSONObject

        // When "storeProducts" is absent or not an object, obj keeps whatever storeProducts it
        // already held.
        storeProducts?.let {
            obj.storeProducts = it
        }

        val productList = mutableListOf<ProductBundleDetail>()
        (validOn["products"] as? JSONArray)?.let {
            for (i in 0 until it.length()) {
                val p = it.getJSONObject(i) ?: continue
                // Both keys are read with getString, which throws JSONException if either is
                // missing and ends setData.
                val bundleDetail = ProductBundleDetail(
                    p.getString("productId"),
                    p.getString("productName")
                )
                productList.add(bundleDetail)
            }
        }

        // falls back to a disabled best offer when there is no best offer or no ribbon object
        ((validOn["bestOffer"] as? JSONObject)?.let {
            val bestOffer = BundleBestOffer(it.getBoolean("enabled"))
            obj.bestOfferData = bestOffer

            it.getJSONObject("ribbon")?.let { ribbonData ->
                bestOffer.ribbonData = BundleRibbonData(
                    ribbonData.getString("text"),
                    ribbonData.getString("textColor"),
                    ribbonData.getString("color")
                )
            }
        })?: run {
            // For example, a validOn with no "bestOffer" object gives BundleBestOffer(false) with
            // no ribbon data.
            obj.bestOfferData = BundleBestOffer(false)
        }

        // toList() copies the product list, so products does not share productList.
        obj.products = productList.toList()

        return obj
    }

    /// Parcelable state

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dataAsJsonObject.toString())
    }

    companion object CREATOR : Parcelable.Creator<ProductBundle> {
        override fun createFromParcel(parcel: Parcel): ProductBundle {
            // Every field is parsed again from the parceled JSON string rather than read one by
            // one.
            return ProductBundle().setData(parcel.readString())
        }

        override fun newArray(size: Int): Array<ProductBundle?> {
            return arrayOfNulls(size)
        }
    }
}
