/*
 * Loads game settings from the settings.json asset into process-wide fields, and offers Glide
 * helpers that show asset images, plain or blurred. init must run before any lateinit field is
 * read. It parses the JSON, falls back to defaults for optional keys, appends each case to
 * caseList and maps each DropRate to a color. A JSONException or IOException is logged and ends
 * parsing at that step, so fields not yet reached keep their defaults or stay uninitialized.
 */
package ru.cyvodex.casesimulator

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.util.SparseIntArray
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.io.IOException
import java.nio.charset.Charset

import jp.wasabeef.glide.transformations.BlurTransformation

import org.json.JSONException
import org.json.JSONObject

import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.domain.DropRate

object Config {
    const val SMALL_BANNER_TAG = "main_activity_small"

    lateinit var logo: String
    lateinit var gameBackground: String
    lateinit var musicBackground: String
    /**
     * Each reward and money value comes from settings. Its default applies when the key is absent
     * or its string doesn't parse as a double.
     */
    var enableEconomic: Boolean = false
    var clickerReward: Double = 0.0
    var defaultClickerReward = 1.0
    var startMoney: Double = 0.0
    var defaultStartMoney = 1000.0
    var rewardedVideoReward: Double = 0.0
    var defaultRewardedVideoReward = 300.0
    /**
     * ClickerViewModel uses this as the starting value of its countdown.
     */
    val clickerCounter = 100
    val rateAppReward = 200.0
    val dailyReward = 200.0
    val stattrackDropRate = 7

    /**
     * These stay 0 when themeColors holds an empty string for the key.
     */
    var primaryColor: Int = 0
    var primaryDarkColor: Int = 0
    var accentColor: Int = 0

    lateinit var menuType: MenuType

    lateinit var spinSound: String
    lateinit var dropSound: String


    /**
     * init appends to this list and never clears it, so a second init call adds every case again.
     */
    val caseList: ArrayList<Case> = ArrayList()
    val itemColors = HashMap<DropRate, Int>()

    fun init(context: Context) {
        try {
            val jsonSettings = JSONObject(loadSettings(context))
            gameBackground = jsonSettings.getString("gameBackground")
            // Only logo is optional among the asset paths; a missing logo becomes an empty string.
            logo = if (jsonSettings.has("logo")) jsonSettings.getString("logo") else ""
            spinSound = jsonSettings.getString("spinSound")
            dropSound = jsonSettings.getString("dropSound")
            musicBackground = jsonSettings.getString("musicBackground")
            enableEconomic = if (jsonSettings.has("enableEconomic"))
                jsonSettings.getBoolean("enableEconomic")
            else
                false

            // getString also turns a JSON number into text. So "2.5" or 2.5 gives 2.5, "abc" falls
            // back to 1.0, and a missing key gives 1.0.
            clickerReward = if (jsonSettings.has("clickerReward"))
                jsonSettings.getString("clickerReward").toDoubleOrNull() ?: defaultClickerReward
            else
                defaultClickerReward

            startMoney = if (jsonSettings.has("startMoney"))
                jsonSettings.getString("startMoney").toDoubleOrNull() ?: defaultStartMoney
            else
                defaultStartMoney

            rewardedVideoReward = if (jsonSettings.has("rewardedVideoReward"))
                jsonSettings.getString("rewardedVideoReward").toDoubleOrNull() ?: defaultRewardedVideoReward
            else
                defaultRewardedVideoReward

            // valueOf throws IllegalArgumentException for an unknown name, which neither catch
            // below handles, so it leaves init.
            menuType = if (jsonSettings.has("menuType"))
                MenuType.valueOf(jsonSettings.getString("menuType"))
            else
                MenuType.mainMenu

            // This local shadows the field, so this.caseList is needed to reach the field.
            val caseList = jsonSettings.getJSONArray("caseList")
            for (i in 0 until caseList.length()) {
                this.caseList.add(Case.fromJson(caseList.getJSONObject(i)))
            }

            // If themeColors is missing, getJSONObject throws, and itemColors is never filled.
            val jsonTheme = jsonSettings.getJSONObject("themeColors")
            primaryColor = readColor(jsonTheme, "colorPrimary") ?: 0
            primaryDarkColor = readColor(jsonTheme, "colorPrimaryDark") ?: 0
            accentColor = readColor(jsonTheme, "colorAccent") ?: 0

            // Rarity colors are read from the top level of settings, not from themeColors, and
            // each falls back to the colorAccent resource.
            itemColors[DropRate.common] = readColor(jsonSettings, "colorCommon", ContextCompat.getColor(context, R.color.colorAccent))
            itemColors[DropRate.uncommon] = readColor(jsonSettings, "colorUncommon", ContextCompat.getColor(context, R.color.colorAccent))
            itemColors[DropRate.rare] = readColor(jsonSettings, "colorRare", ContextCompat.getColor(context, R.color.colorAccent))
            itemColors[DropRate.legendary] = readColor(jsonSettings, "colorLegendary", ContextCompat.getColor(context, R.color.colorAccent))
            itemColors[DropRate.exceedingly] = readColor(jsonSettings, "colorExceedingly", ContextCompat.getColor(context, R.color.colorAccent))

        } catch (je: JSONException) {
            Log.e("Config", "Json parse error: ${je.message}")
        } catch (ie: IOException) {
            Log.e("Config", "Json read error: ${ie.message}")
        }
    }

    /**
     * Reads the whole asset into a buffer sized by available(). On an IOException it prints the
     * stack trace and returns null.
     */
    private fun loadSettings(context: Context): String? {
        val json: String
        try {
            val input = context.assets.open("settings.json")
            val size = input.available()
            val buffer = ByteArray(size)
            input.read(buffer)
            input.close()
            json = String(buffer, Charset.forName("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        return json
    }

    /**
     * A missing key's JSONException is swallowed, and an empty value also yields defaultColor. A
     * value without a leading '#' gets one, so "ff0000" parses as "#ff0000".
     */
    private fun readColor(jsonSettings: JSONObject, colorName: String, defaultColor: Int): Int {
        try {
            val colorStart = jsonSettings.getNotNullString(colorName)
            if (colorStart != "") {
                val color = if (!colorStart.startsWith("#")) "#$colorStart" else colorStart
                return Color.parseColor(color)
            }
        } catch (jsonException: JSONException) {
        }

        return defaultColor
    }

    /**
     * Unlike the overload above, a missing key throws JSONException to the caller, and an empty
     * value returns null.
     */
    private fun readColor(jsonSettings: JSONObject, colorName: String): Int? {
        val colorStart = jsonSettings.getNotNullString(colorName)
        if (colorStart != "") {
            val color = if (!colorStart.startsWith("#")) "#$colorStart" else colorStart
            return Color.parseColor(color)
        }
        return null
    }


    fun getImage(path: String, imageView: ImageView) {
        val glideUrl = Uri.parse("file:///android_asset/$path")

        Glide.with(imageView.context)
                .load(glideUrl)
                .into(imageView)
    }

    /**
     * BlurTransformation takes radius 25 and sampling 3.
     */
    fun getBlurredImage(path: String, imageView: ImageView) {
        val glideUrl = Uri.parse("file:///android_asset/$path")

        Glide.with(imageView.context)
                .load(glideUrl)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
                .into(imageView)
    }

    /**
     * Uses the same URI and blur as getBlurredImage, so Glide can serve a later getBlurredImage
     * call for this path from its cache.
     */
    fun preloadBlurredImage(path: String, context: Context) {
        val glideUrl = Uri.parse("file:///android_asset/$path")

        Glide.with(context)
                .load(glideUrl)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
                .preload()
    }
}

/**
 * A missing key still throws JSONException from getString.
 */
fun JSONObject.getNotNullString(key: String): String {
    return this.getString(key) ?: ""
}

/**
 * Lets Repository.soundMap take sound ids as soundMap[key] = id.
 */
operator fun SparseIntArray.set(key: Int, value: Int) = put(key, value)
