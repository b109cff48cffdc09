/*
 * Room calls createOpenHelper and createInvalidationTracker while the database is built. The open
 * callback creates, checks and opens the single Item table, the tracker lets queries on Item
 * refresh after writes, and itemDao builds one DAO per database on first use. The table SQL, the
 * column map in onValidateSchema and the Item entity must describe the same nine columns, or the
 * open fails validation. The identity hash appears three times, and all three must be equal.
 */
package ru.cyvodex.casesimulator.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * AppDatabase as Room's annotation processor would generate it, written by hand since no processor
 * runs in this build; the identity hash is the MD5 of the create-table SQL.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Written once under the lock in itemDao; volatile so a thread reading it outside the lock
     * sees a fully built DAO.
     */
    private volatile ItemDao _itemDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 2 matches @Database(version = 2). A version 1 file goes through the builder's
        // migrations, such as MIGRATION_1_2, before onValidateSchema checks it.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Runs for a new file or after dropAllTables. The columns must match what
                // MIGRATION_1_2 yields, so a migrated file and a new one end with the same table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Item` (`skinDropRate` TEXT NOT NULL, `uid` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `skinName` TEXT NOT NULL, `price` REAL, `stattrackPrice` REAL, `isStattrack` INTEGER NOT NULL, `image` TEXT NOT NULL, `itemPreview` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row; on later opens RoomOpenHelper compares
                // this stored hash with the ones passed below.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd083956f361253c22d5ee9a3cd3766cf')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used on destructive migration; callbacks hear of it only after the table is
                // gone.
                _db.execSQL("DROP TABLE IF EXISTS `Item`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase and the invalidation tracker are set before user callbacks run, so
                // writes from an onOpen callback already notify observers.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each entry gives name, SQL type, notNull, primary-key position and default. uid
                // is the only key column and is nullable, so an Item built with uid null gets an
                // AUTOINCREMENT id.
                final HashMap<String, TableInfo.Column> _columnsItem = new HashMap<String, TableInfo.Column>(9);
                _columnsItem.put("skinDropRate", new TableInfo.Column("skinDropRate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsItem.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsItem.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsItem.put("skinName", new TableInfo.Column("skinName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsItem.put("price", new TableInfo.Column("price", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsItem.put("stattrackPrice", new TableInfo.Column("stattrackPrice", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsItem.put("isStattrack", new TableInfo.Column("isStattrack", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsItem.put("image", new TableInfo.Column("image", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsItem.put("itemPreview", new TableInfo.Column("itemPreview", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Both sets are empty, so the stored table must have no foreign keys and no
                // indices.
                final HashSet<TableInfo.ForeignKey> _foreignKeysItem = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesItem = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoItem = new TableInfo("Item", _columnsItem, _foreignKeysItem, _indicesItem);
                final TableInfo _existingItem = TableInfo.read(_db, "Item");
                // On a mismatch the message prints the expected and found table side by side, and
                // Room refuses the open.
                if (! _infoItem.equals(_existingItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "Item(ru.cyvodex.casesimulator.domain.Item).\n"
                            + " Expected:\n" + _infoItem + "\n"
                            + " Found:\n" + _existingItem);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "d083956f361253c22d5ee9a3cd3766cf", "d083956f361253c22d5ee9a3cd3766cf");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views, so Item is the only table watched; LiveData from
        // ItemDao.getAll re-runs its query when a write marks Item changed.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Item");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread, since the delete and VACUUM block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Item`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint and VACUUM shrink the file; VACUUM is skipped inside an outer
            // transaction, where SQLite does not allow it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ItemDao itemDao() {
        // Double-checked: later calls take the unlocked read, and the locked re-check keeps two
        // threads from each building a DAO.
        if (_itemDao != null) {
            return _itemDao;
        } else {
            synchronized (this) {
                if (_itemDao == null) {
                    _itemDao = new ItemDao_Impl(this);
                }
                return _itemDao;
            }
        }
    }
}
