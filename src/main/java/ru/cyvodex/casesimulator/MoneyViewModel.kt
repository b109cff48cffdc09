package ru.cyvodex.casesimulator

import android.app.Application
import android.preference.PreferenceManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Keeps the balance in memory and in default shared preferences under "money".
 */
class MoneyViewModel(val app: Application):AndroidViewModel(app) {
    val money = MutableLiveData<Double>()

    init {
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        // Stored as a float, so large or fractional balances lose precision across restarts.
        money.value = preferences.getFloat("money", Config.startMoney.toFloat()).toDouble()
    }

    fun changeMoney(change: Double) {
        val newMoney = (money.value?:0.0) + change
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        preferences.edit().putFloat("money", newMoney.toFloat()).apply()
        // postValue updates asynchronously, so reading money.value right after this call may still
        // return the old balance.
        money.postValue(newMoney)
    }
}
