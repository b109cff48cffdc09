/*
 * Exposes the stored items as LiveData and inserts or deletes items off the main thread. It builds
 * its own Room database "item-database" with MIGRATION_1_2. It fetches the observed list once in
 * init and closes the database in onCleared.
 */
package ru.cyvodex.casesimulator

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.room.Room

import org.jetbrains.anko.doAsync

import ru.cyvodex.casesimulator.db.AppDatabase
import ru.cyvodex.casesimulator.db.MIGRATION_1_2
import ru.cyvodex.casesimulator.domain.Item

class InventoryViewModel(application: Application) : AndroidViewModel(application) {
    private val inventory: LiveData<List<Item>>
    private var appDatabase: AppDatabase = Room.databaseBuilder(application, AppDatabase::class.java, "item-database")
            .addMigrations(MIGRATION_1_2)
            .build()

    init {
        inventory = appDatabase.itemDao().getAll()
    }

    fun getInventory(): LiveData<List<Item>> {
        return inventory
    }

    fun deleteItem(item: Item): Unit {
        // doAsync moves the DAO write to a background thread. The LiveData from getAll then
        // delivers the updated list.
        doAsync {
            appDatabase.itemDao().delete(item)
        }
    }

    fun addItem(item: Item) {
        doAsync {
            appDatabase.itemDao().insert(item)
        }
    }

    override fun onCleared() {
        appDatabase.close()
    }
}
