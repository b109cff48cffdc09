@file:JvmName("ConfigKt")

package ru.cyvodex.casesimulator

import android.util.SparseIntArray
import org.json.JSONObject

/**
 * getString throws on a missing key instead of returning null, so only the thrown path matters to
 * callers.
 */
fun JSONObject.getNotNullString(key: String): String {
    return this.getString(key) ?: ""
}

/**
 * Lets Repository.soundMap take sound ids as soundMap[key] = id.
 */
operator fun SparseIntArray.set(key: Int, value: Int) = put(key, value)
