package ru.cyvodex.casesimulator

import android.app.Application
import android.preference.PreferenceManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Keeps the balance in memory and in default shared preferences under "balance" (a float under
 * "money" in earlier versions).
 */
class MoneyViewModel(val app: Application):AndroidViewModel(app) {
    val money = MutableLiveData<Double>()

    init {
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        // Stored as the text of the double, so no precision is lost across restarts.
        money.value = preferences.getString("balance", null)?.toDouble()
            ?: preferences.getFloat("money", Config.startMoney.toFloat()).toDouble()
    }

    fun changeMoney(change: Double) {
        val newMoney = (money.value?:0.0) + change
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        preferences.edit().putString("balance", newMoney.toString()).apply()
        // Set at once (callers are on the main thread), so the next change starts from this one.
        money.value = newMoney
    }
}
