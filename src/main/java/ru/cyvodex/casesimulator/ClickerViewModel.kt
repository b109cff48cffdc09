/*
 * Keeps a click countdown in LiveData, starting at Config.clickerCounter and lowered by one on
 * each click.
 */
package ru.cyvodex.casesimulator

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class ClickerViewModel(application: Application) : AndroidViewModel(application) {
    val clickCounter = MutableLiveData<Int>()

    init {
        clickCounter.postValue(Config.clickerCounter)
    }


    fun click() {
        clickCounter.postValue(clickCounter.value!! - 1)
    }
}
