/*
 * Reads and writes Item rows; getAll yields a LiveData list, highest uid first, that Room
 * re-queries after each insert or delete.
 */
package ru.cyvodex.casesimulator.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import ru.cyvodex.casesimulator.domain.Item

@Dao
interface ItemDao {
    @Insert
    fun insert(item: Item)

    @Delete
    fun delete(item: Item)

    @Query("SELECT * FROM item order by uid desc")
    fun getAll(): LiveData<List<Item>>
}
