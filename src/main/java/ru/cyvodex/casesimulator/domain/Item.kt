/*
 * Models a skin item read from JSON; its effective price switches to the stattrack price once the
 * item is flagged stattrack.
 */
package ru.cyvodex.casesimulator.domain

import org.json.JSONObject

data class Item(
    val uid: Int?,
    val name: String,
    val skinName: String,
    val price: Double?,
    val stattrackPrice: Double?,
    var isStattrack: Boolean = false,
    val image: String,
    val itemPreview: String
) {
    companion object {
        /**
         * getString throws if itemName, skinName, itemPrice or skinImg is absent; prices that fail
         * to parse become null, uid stays null and the stattrack flag starts off.
         */
        fun fromJson(json: JSONObject): Item {
            val name = json.getString("itemName")
            val skinName = json.getString("skinName")
            val price = json.getString("itemPrice")
            val priceNum = price.toDoubleOrNull()
            val image = json.getString("skinImg")
            val itemPreview = if(json.has("skinPreview")) {
                json.getString("skinPreview")
            } else {
                ""
            }
            val stattrackPriceNum = if(json.has("stattrackPrice")) {
                json.getString("stattrackPrice").toDoubleOrNull()
            } else {
                null
            }
            return Item(
                uid = null,
                name = name,
                skinName = skinName,
                price = priceNum,
                stattrackPrice = stattrackPriceNum,
                isStattrack = false,
                image = image,
                itemPreview = itemPreview
            )
        }
    }

    /**
     * fromJson never sets this, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var skinDropRate: String

    val realPrice: Double?
        get() = if (isStattrack) {
            // With the stattrack flag on and no stattrackPrice (for example, an itemPrice of
            // "12.5"), this yields 12.5.
            stattrackPrice ?: price
        } else {
            price
        }
}
