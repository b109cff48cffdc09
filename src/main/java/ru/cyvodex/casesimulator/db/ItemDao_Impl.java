/*
 * Stores and reads Item rows in a Room database. insert and delete each run one prepared statement
 * inside their own transaction. getAll returns LiveData that reruns a SELECT whenever the item
 * table is invalidated. The two adapters are built once in the constructor and reused, and __db is
 * shared by every method for transactions, queries and invalidation tracking. Writing binds fields
 * by parameter position, and reading maps columns back by name, so both must agree on the same
 * nine columns.
 */
package ru.cyvodex.casesimulator.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import ru.cyvodex.casesimulator.domain.Item;

public final class ItemDao_Impl implements ItemDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<Item> __insertionAdapterOfItem;
    private final EntityDeletionOrUpdateAdapter<Item> __deletionAdapterOfItem;

    public ItemDao_Impl(RoomDatabase db) {
        this.__db = db;
        // Parameter positions 1 to 9 in bind must follow the column order written in createQuery.
        // Swapping either one silently stores values in the wrong columns.
        this.__insertionAdapterOfItem = new EntityInsertionAdapter<Item>(db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict fail the statement with an error. That
                // error leaves insert before setTransactionSuccessful, so the transaction is
                // rolled back.
                return "INSERT OR ABORT INTO `Item` (`skinDropRate`,`uid`,`name`,`skinName`,`price`,`stattrackPrice`,`isStattrack`,`image`,`itemPreview`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Item value) {
                // Nullable wrapper fields are bound as SQL NULL explicitly, because the typed bind
                // calls need a non-null value.
                if (value.skinDropRate == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.skinDropRate);
                }

                if (value.getUid() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, value.getUid());
                }

                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }

                if (value.getSkinName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getSkinName());
                }

                if (value.getPrice() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindDouble(5, value.getPrice());
                }

                if (value.getStattrackPrice() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindDouble(6, value.getStattrackPrice());
                }

                // The boolean is stored as 1 or 0. The read path turns any non-zero value back
                // into true.
                int tmp = value.isStattrack() ? 1 : 0;
                statement.bindLong(7, (long)tmp);
                if (value.getImage() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getImage());
                }

                if (value.getItemPreview() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getItemPreview());
                }

            }
        };
        this.__deletionAdapterOfItem = new EntityDeletionOrUpdateAdapter<Item>(db) {
            @Override
            public String createQuery() {
                // Rows are matched by uid alone, so other fields of the passed Item have no
                // effect. An Item with a null uid binds NULL, and `uid = NULL` never matches in
                // SQL, so nothing is deleted.
                return "DELETE FROM `Item` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Item value) {
                if (value.getUid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, (long) value.getUid());
                }

            }
        };
    }

    @Override
    public void insert(Item item) {
        this.__db.assertNotSuspendingTransaction();
        // The transaction is marked successful only after the statement returns. endTransaction in
        // finally commits when marked and rolls back otherwise, including when an exception is
        // thrown.
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfItem.insert(item);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void delete(Item item) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            // The count of deleted rows is discarded, so deleting a missing row is not reported.
            this.__deletionAdapterOfItem.handle(item);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public LiveData<List<Item>> getAll() {
        // The query takes no arguments and sorts by descending uid. The pooled statement is held
        // for as long as the Callable lives and is returned to the pool only in finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM item order by uid desc", 0);
        // The LiveData watches the "item" table name, and the Callable runs again on each
        // invalidation while the LiveData is observed.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"item"}, false, new Callable<List<Item>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<Item> call() throws Exception {
                // The query is run without copying the cursor and without a cancellation signal.
                Cursor _cursor = DBUtil.query(__db, _statement, false, null);

                List<Item> _result;
                try {
                    // Column indices are resolved by name once per run and throw if a column is
                    // absent, so the column order of SELECT * does not matter.
                    int _cursorIndexOfSkinDropRate = CursorUtil.getColumnIndexOrThrow(_cursor, "skinDropRate");
                    int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfSkinName = CursorUtil.getColumnIndexOrThrow(_cursor, "skinName");
                    int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    int _cursorIndexOfStattrackPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "stattrackPrice");
                    int _cursorIndexOfIsStattrack = CursorUtil.getColumnIndexOrThrow(_cursor, "isStattrack");
                    int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
                    int _cursorIndexOfItemPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "itemPreview");
                    // The list is presized to the row count.
                    _result = new ArrayList<>(_cursor.getCount());

                    while (_cursor.moveToNext()) {
                        Integer _tmpUid;
                        if (_cursor.isNull(_cursorIndexOfUid)) {
                            _tmpUid = null;
                        } else {
                            _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                        }

                        String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }

                        String _tmpSkinName;
                        if (_cursor.isNull(_cursorIndexOfSkinName)) {
                            _tmpSkinName = null;
                        } else {
                            _tmpSkinName = _cursor.getString(_cursorIndexOfSkinName);
                        }

                        Double _tmpPrice;
                        if (_cursor.isNull(_cursorIndexOfPrice)) {
                            _tmpPrice = null;
                        } else {
                            _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                        }

                        Double _tmpStattrackPrice;
                        if (_cursor.isNull(_cursorIndexOfStattrackPrice)) {
                            _tmpStattrackPrice = null;
                        } else {
                            _tmpStattrackPrice = _cursor.getDouble(_cursorIndexOfStattrackPrice);
                        }

                        boolean _tmpIsStattrack;
                        // Unlike the other columns, isStattrack has no null check, because it maps
                        // to a primitive boolean.
                        int _tmp = _cursor.getInt(_cursorIndexOfIsStattrack);
                        _tmpIsStattrack = _tmp != 0;
                        String _tmpImage;
                        if (_cursor.isNull(_cursorIndexOfImage)) {
                            _tmpImage = null;
                        } else {
                            _tmpImage = _cursor.getString(_cursorIndexOfImage);
                        }

                        String _tmpItemPreview;
                        if (_cursor.isNull(_cursorIndexOfItemPreview)) {
                            _tmpItemPreview = null;
                        } else {
                            _tmpItemPreview = _cursor.getString(_cursorIndexOfItemPreview);
                        }

                        // skinDropRate is not a constructor parameter, so it is assigned to the
                        // field after construction.
                        Item _item = new Item(_tmpUid, _tmpName, _tmpSkinName, _tmpPrice, _tmpStattrackPrice, _tmpIsStattrack, _tmpImage, _tmpItemPreview);
                        if (_cursor.isNull(_cursorIndexOfSkinDropRate)) {
                            _item.skinDropRate = null;
                        } else {
                            _item.skinDropRate = _cursor.getString(_cursorIndexOfSkinDropRate);
                        }

                        _result.add(_item);
                    }
                } finally {
                    // The cursor is closed even if mapping a row throws. In that case the
                    // exception propagates and no list is returned.
                    _cursor.close();
                }

                return _result;
            }
        });
    }

    /**
     * The DAO uses no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
