/*
 * Process-wide mutable state shared across screens: the selected and dropped case and item, plus
 * the sound pool and its sound map.
 */
package ru.cyvodex.casesimulator

import android.media.SoundPool
import android.util.SparseIntArray
import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.domain.Item

object Repository {
    var dropCase: Case? = null
    var dropItem: Item? = null
    var selectedCase: Case? = null
    var selectedItem: Item? = null;
    var soundPool: SoundPool? = null;
    var soundMap: SparseIntArray = SparseIntArray()
}
