@file:JvmName("ConfigKt")

package ru.cyvodex.casesimulator

import org.json.JSONObject

/**
 * getString throws on a missing key instead of returning null, so only the thrown path matters to
 * callers.
 */
fun JSONObject.getNotNullString(key: String): String {
    return this.getString(key) ?: ""
}
