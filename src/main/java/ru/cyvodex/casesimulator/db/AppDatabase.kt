package ru.cyvodex.casesimulator.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import ru.cyvodex.casesimulator.domain.Item

/**
 * The inventory; Room finds AppDatabase_Impl beside it.
 */
@Database(entities = [Item::class], version = 2)
abstract class AppDatabase : RoomDatabase() {
    abstract fun itemDao(): ItemDao
}

/**
 * Version 1 had no StatTrak columns; its items become plain ones.
 */
val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `Item` ADD COLUMN `stattrackPrice` REAL")
        // NOT NULL on existing rows needs a DEFAULT; 0 makes every version-1 item non-StatTrak,
        // with stattrackPrice null.
        database.execSQL("ALTER TABLE `Item` ADD COLUMN `isStattrack` INTEGER NOT NULL DEFAULT 0")
    }
}
