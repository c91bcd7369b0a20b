package app.catalog

import android.util.DisplayMetrics
import android.util.Log
import app.issue.PurchaseType
import app.ralsavia.PPApplication
import com.ralsavia.paperlitcore.domain.IssueVariant
import com.ralsavia.reader.util.PPUtilities
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class IssueVariantSelector(private val metricsInUse: DisplayMetrics, displayType: PPApplication.DisplayType) {

    /**
     * Exhaustive over DisplayType; this string is matched against each variant's platform.
     */
    private val deviceType = when (displayType) {
        PPApplication.DisplayType.DISPLAY_PHONE -> "phone"
        PPApplication.DisplayType.DISPLAY_TABLET -> "tablet"
    }

    private fun isValidJsonValue(nd: Any?): Boolean {
        // Rejects Kotlin null, the literal text "null" and JSONObject.NULL alike.
        return nd != null && nd != "null" && nd != JSONObject.NULL
    }

    fun parseVariants(variantsJSON: JSONArray): ArrayList<IssueVariant> {
        // List of variants.
        val list = ArrayList<IssueVariant>()

        if (variantsJSON.length() > 0) {
            try {
                // Scan array and add
                deviceType?.let {
                    addVariantsOfType(variantsJSON, list, it)

                    // Falls back to "universal" variants only when none match the device type.
                    if (list.isEmpty()) {
                        addVariantsOfType(variantsJSON, list, "universal")
                    }
                }
            } catch (e: JSONException) {
                Log.e("Issue", "Problem occurred parsing variants")
                e.printStackTrace()
            }
        }

        return list
    }

    private fun addVariantsOfType(array: JSONArray, list: ArrayList<IssueVariant>, s: String) {
        for (idx in 0 until array.length()) {
            val nd = array.get(idx)
            if (isValidJsonValue(nd)) {
                val ndString = nd.toString()
                val iv = IssueVariant().setData(ndString)
                // Entries that are null-like are skipped; the rest are kept only when their
                // platform matches s.
                if (iv.isPlatform(s)) {
                    list.add(iv)
                }
            }
        }
    }

    /**
     * Select the variant to use for this issue.
     * @param variantToSearchIn Returned by parseVariants.
     * @return An IssueVariant object.
     */
    fun selectVariant(issueStatus: PurchaseType, purchased: Boolean, restricted: Boolean,
                      variantToSearchIn: ArrayList<IssueVariant>?, tags: IntArray?): IssueVariant? {
        return variantToSearchIn?.let {
            // Feature filtering applies only to unrestricted, unpurchased issues that are archived
            // or downloadable; every other case goes straight to format priority.
            if (isVariantSearchable(issueStatus, purchased, restricted)) {
                // Filter downloads by features
                pickByFeatures(tags, it)
            } else {
                // Choose the first available format by priority
                pickByPriority(it)
            }
        }
    }

    fun selectVariantIndex(issueStatus: PurchaseType, purchased: Boolean, restricted: Boolean,
                           variantToSearchIn: ArrayList<IssueVariant>, tags: IntArray?): Int {
        // Returns -1 when the list is null-free but nothing could be selected.
        return selectVariant(issueStatus, purchased, restricted,
                variantToSearchIn, tags)?.getVariantId() ?: -1
    }

    fun selectVariantValue(issueStatus: PurchaseType, purchased: Boolean, restricted: Boolean,
                           variantToSearchIn: ArrayList<IssueVariant>, tags: IntArray?, default: String): String {
        return selectVariant(issueStatus, purchased, restricted,
                variantToSearchIn, tags)?.let {
            it.getType()
        } ?: default
    }

    private fun pickByFeatures(tags: IntArray?, variantToSearchIn: ArrayList<IssueVariant>): IssueVariant? {
        // Objective is to find the variant with the requested features
        return pickByPriority(if (tags?.isNotEmpty() == true) {
            // Filter list by provided IDs
            filterByIds(variantToSearchIn, tags)
        } else {
            // Pick only variants without features, they're more generic
            filterUnrestricted(variantToSearchIn)
        }) ?: pickAvailable(variantToSearchIn)
    }

    private fun pickByPriority(list: ArrayList<IssueVariant>): IssueVariant? {
        var result: IssueVariant? = null

        // Look for results in format priority order
        for (type in Issue.FORMATS) {
            val fitList = filterByType(list, type)

            if (fitList.size > 0) {
                // Types other than "folio", "hpub" and "pdf" never produce a result even when
                // present.
                when (type) {
                    "folio" ->
                        // Find the most appropriate for the device resolution
                        // using folio variant with smallest area
                        result = pickBestForMetrics(fitList)
                    "hpub", "pdf" ->
                        // Use latest HPUB o PDF
                        result = fitList.sortedWith(Comparator { o1, o2 ->
                            compareValues(PPUtilities.parseDate(o1.getUploadedOn()), PPUtilities.parseDate(o2.getUploadedOn()))
                        }).last()
                }
            }

            if (result != null) {
                break
            }
        }
        return result
    }

    private fun pickBestForMetrics(list: List<IssueVariant>?): IssueVariant? {
        var result: IssueVariant? = null
        if (list?.isNotEmpty() == true) {
            if (list?.size == 1) {
                result = list[0]
            } else {
                // Walks from smallest area upward and stops at the first variant too large for the
                // screen, returning it; if none is too large, the largest is returned. For areas
                // 100, 200, 300 with 200 too large, 200 is chosen.
                val sorted = list.sortedWith(Comparator { o1, o2 -> compareValues(o1.getArea(), o2.getArea()) })
                for (variant in sorted) {
                    result = variant
                    if (variant.isTooLargeFor(metricsInUse)) {
                        break
                    }
                }
            }
        }
        return result
    }

    private fun pickAvailable(variants: List<IssueVariant>): IssueVariant? {
        var result: IssueVariant? = null
        for (variant in variants) {
            if (variant.isDefault()) {
                result = variant
                break
            }
        }
        return result
    }

    private fun filterByType(variants: List<IssueVariant>, type: String): ArrayList<IssueVariant> {
        val result = ArrayList<IssueVariant>()
        for (variant in variants) {
            if (variant.isType(type)) {
                result.add(variant)
            }
        }
        return result
    }

    private fun filterByIds(variants: List<IssueVariant>, tags: IntArray): ArrayList<IssueVariant> {
        val result = ArrayList<IssueVariant>()
        for (variant in variants) {
            if (variant.matchesTags(tags)) {
                result.add(variant)
            }
        }
        return result
    }

    private fun filterUnrestricted(variants: List<IssueVariant>): ArrayList<IssueVariant> {
        val result = ArrayList<IssueVariant>()
        for (variant in variants) {
            // Variants with null or empty tags count as unrestricted.
            variant.getTags()?.let {
                if (it.isEmpty()) {
                    result.add(variant)
                }
            } ?: result.add(variant)
        }
        return result
    }

    fun selectByPriority(variantToSearchIn: ArrayList<IssueVariant>?): IssueVariant? {
        return variantToSearchIn?.let {
            pickByPriority(it)
        }
    }

    fun isArchivedOrDownloadable(purchased: Boolean, issueStatus: PurchaseType): Boolean {
        // True only when not purchased and the status is ARCHIVED or DOWNLOADABLE.
        return !purchased && (issueStatus == PurchaseType.ARCHIVED || issueStatus == PurchaseType.DOWNLOADABLE)
    }

    fun isVariantSearchable(issueStatus: PurchaseType, purchased: Boolean, restricted: Boolean): Boolean {
        return !restricted && isArchivedOrDownloadable(purchased, issueStatus)
    }

    fun getStringForVariant(issueStatus: PurchaseType, purchased: Boolean, restricted: Boolean, key: String,
                            variants: ArrayList<IssueVariant>, tags: IntArray?,
                            fallback: Issue): String {
        val variant = selectVariant(issueStatus, purchased,
                restricted, variants, tags)
        // When no variant is chosen, the value comes from the issue itself.
        return if (variant != null) variant.getStringForKey(key) else fallback.getStringForKey(key)
    }
}
