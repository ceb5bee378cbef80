/*
 * Stores OfflineSpeaker objects in the Offline_DhamaSpeaker table, keyed by the caller-supplied
 * speaker_id, through Room adapters built once in the constructor. Insert, delete and update each
 * run one adapter inside their own transaction. clearAll empties the table through a reused
 * statement, and getAllSpeakers returns LiveData that re-reads the whole table whenever Room
 * reports a change to it. Unlike the MP3 DAO, every column is text, and rows are matched by
 * speaker_id rather than a numeric id.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.offline.model.OfflineSpeaker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class OfflineSpeakerDaoImpl implements Mp3Dao {
    /**
     * Every adapter, statement and LiveData query of this class runs against this database.
     */
    public final RoomDatabase database;

    /**
     * INSERT OR IGNORE skips a speaker_id already in the table without error. Inserting a changed
     * speaker under an existing id therefore leaves the stored name, thumbnail and description as
     * they were.
     */
    public final EntityInsertionAdapter<OfflineSpeaker> insertAdapter;

    public final EntityDeletionOrUpdateAdapter<OfflineSpeaker> deleteAdapter;

    public final EntityDeletionOrUpdateAdapter<OfflineSpeaker> updateAdapter;

    /**
     * A reused delete-all statement that clearAll acquires and releases.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public OfflineSpeakerDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<OfflineSpeaker>(database) {
            @Override
            public String createQuery() {
                // No key is generated here: the caller supplies speaker_id, and it is the table's
                // primary key.
                return "INSERT OR IGNORE INTO `Offline_DhamaSpeaker` (`speaker_id`,`name`,`thumbnail`,`description`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OfflineSpeaker value) {
                // Positions 1 to 4 follow the column list: speaker_id, name, thumbnail,
                // description.
                if (value.getSpeaker_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSpeaker_id());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getThumbnail() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getThumbnail());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDescription());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<OfflineSpeaker>(database) {
            @Override
            public String createQuery() {
                // Matches by speaker_id only. A null id binds NULL, and `speaker_id = NULL` is
                // never true in SQL, so nothing is deleted.
                return "DELETE FROM `Offline_DhamaSpeaker` WHERE `speaker_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OfflineSpeaker value) {
                if (value.getSpeaker_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSpeaker_id());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<OfflineSpeaker>(database) {
            @Override
            public String createQuery() {
                // SET and WHERE both take the object's speaker_id, so the key itself never
                // changes. A speaker_id with no row updates nothing.
                return "UPDATE OR ABORT `Offline_DhamaSpeaker` SET `speaker_id` = ?,`name` = ?,`thumbnail` = ?,`description` = ? WHERE `speaker_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OfflineSpeaker value) {
                if (value.getSpeaker_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSpeaker_id());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getThumbnail() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getThumbnail());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDescription());
                }
                // Parameter 5 is the WHERE key, bound after the four SET values.
                if (value.getSpeaker_id() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSpeaker_id());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so executing this removes every row.
                final String _query = "DELETE FROM Offline_DhamaSpeaker";
                return _query;
            }
        };
    }

    /**
     * Same shape as the MP3 DAO writes: setTransactionSuccessful() only after the adapter returns
     * normally, and endTransaction() always runs in finally.
     */
    @Override
    public void insertSpeaker(OfflineSpeaker speaker) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // A duplicate speaker_id is ignored by the statement, so this returns normally and the
            // transaction commits with no change.
            insertAdapter.insert(speaker);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteSpeaker(OfflineSpeaker speaker) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            deleteAdapter.handle(speaker);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateSpeaker(OfflineSpeaker speaker) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // A missing speaker_id is not an error: nothing changes, and the transaction still
            // commits.
            updateAdapter.handle(speaker);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public LiveData<List<OfflineSpeaker>> getAllSpeakers() {
        // There is no ORDER BY, so row order is whatever SQLite returns.
        final String _sql = "SELECT * FROM Offline_DhamaSpeaker";
        // Acquired once per getAllSpeakers call and reused on every re-query until finalize
        // releases it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // While observed, this re-runs call() whenever Offline_DhamaSpeaker changes, including
        // after clearAll, which yields an empty list. The false argument runs the query outside a
        // transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"Offline_DhamaSpeaker"}, false, new Callable<List<OfflineSpeaker>>() {
            @Override
            public List<OfflineSpeaker> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column indices are looked up once per run; a missing column throws.
                    final int _cursorIndexOfSpeakerId = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    // Sized by row count; an empty table gives an empty list, never null.
                    final List<OfflineSpeaker> _result = new ArrayList<OfflineSpeaker>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final OfflineSpeaker _item;
                        final String _tmpSpeaker_id;
                        if (_cursor.isNull(_cursorIndexOfSpeakerId)) {
                            _tmpSpeaker_id = null;
                        } else {
                            _tmpSpeaker_id = _cursor.getString(_cursorIndexOfSpeakerId);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpThumbnail;
                        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                            _tmpThumbnail = null;
                        } else {
                            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                        }
                        final String _tmpDescription;
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        }
                        // Arguments go in column order: speaker_id, name, thumbnail, description.
                        // All four are Strings, so a swap would still compile.
                        _item = new OfflineSpeaker(_tmpSpeaker_id,_tmpName,_tmpThumbnail,_tmpDescription);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed on every path, including when a lookup throws.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Same pattern as OfflineMp3DaoImpl.clearAll. On failure it calls endTransaction(), then
     * release(_stmt), then rethrows. On success endTransaction() runs after the try.
     */
    @Override
    public void clearAll() {
        database.assertNotSuspendingTransaction();
        // Acquired before beginTransaction, so if acquiring fails, no transaction is left open.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
            throw e;
        }
        database.endTransaction();
        // Give the shared statement back for reuse.
        deleteAllStatement.release(_stmt);
    }
}
