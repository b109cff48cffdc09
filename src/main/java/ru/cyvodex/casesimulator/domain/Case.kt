package ru.cyvodex.casesimulator.domain

import org.json.JSONObject

data class Case(
    val name: String,
    val price: Double?,
    val image: String,
    val spinBackground: String,
    val itemMap: Map<DropRate, List<Item>>
) {
    companion object {
        /**
         * Items are grouped under the DropRate names; each item takes its group's name as
         * skinDropRate. Like item prices, the case price is a string and may be null.
         */
        fun fromJson(json: JSONObject): Case {
            // Groups missing from the JSON are skipped, so itemMap may hold fewer than five
            // rarities.
            val itemMap = HashMap<DropRate, List<Item>>()
            for (dropRate in DropRate.values()) {
                val items = json.optJSONArray(dropRate.name) ?: continue
                // skinDropRate always becomes the group name, whatever the item JSON says.
                itemMap[dropRate] = (0 until items.length()).map { i ->
                    Item.fromJson(items.getJSONObject(i)).apply { skinDropRate = dropRate.name }
                }
            }
            return Case(
                name = json.getString("caseName"),
                price = json.getString("casePrice").toDoubleOrNull(),
                image = json.getString("caseImg"),
                spinBackground = json.optString("spinBackground"),
                itemMap = itemMap
            )
        }
    }
}
