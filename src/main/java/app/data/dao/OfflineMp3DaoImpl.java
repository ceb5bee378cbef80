/*
 * Maps OfflineMp3 objects to rows of the OfflineDhammaMP3 table and back, using Room's adapter,
 * statement and query classes. The constructor builds one insert, one delete and one update
 * adapter plus a shared delete-all statement, and each write method runs one of them inside its
 * own transaction. The two read methods return LiveData whose Callable re-runs its query whenever
 * Room's invalidation tracker reports a change to OfflineDhammaMP3, turning every cursor row into
 * a new OfflineMp3. One DateConverter turns save dates into longs on write and back into Date on
 * read.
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

import app.main.core.converter.DateConverter;
import app.offline.model.OfflineMp3;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class OfflineMp3DaoImpl implements EBookDao {
    /**
     * Every adapter, statement and LiveData query in this class runs against this database, and
     * its transactions wrap each write.
     */
    public final RoomDatabase database;

    /**
     * Holds the INSERT text and the OfflineMp3 field-to-parameter binding; insertMp3 is its only
     * caller here.
     */
    public final EntityInsertionAdapter<OfflineMp3> insertAdapter;

    /**
     * The insert and update bindings and both read queries share this one converter, so save dates
     * are written and read back through the same pair of conversions.
     */
    public final DateConverter dateConverter = new DateConverter();

    /**
     * Deletes by _id alone; every other field of the passed object is ignored.
     */
    public final EntityDeletionOrUpdateAdapter<OfflineMp3> deleteAdapter;

    public final EntityDeletionOrUpdateAdapter<OfflineMp3> updateAdapter;

    /**
     * Shared across clearAll calls, so each use must acquire it and then release it.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public OfflineMp3DaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<OfflineMp3>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh AUTOINCREMENT
                // key above any used before. A nonzero id such as 7 is inserted as 7, and if row 7
                // already exists, OR ABORT fails the statement with a constraint error.
                return "INSERT OR ABORT INTO `OfflineDhammaMP3` (`_id`,`speaker_id`,`mp3_id`,`speaker_name`,`mp3_name_desc`,`thumbnail_path`,`file_path`,`save_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OfflineMp3 value) {
                // Parameter positions follow the column list above: 1 is _id, 2 is speaker_id, and
                // so on up to 8 for save_date.
                stmt.bindLong(1, value.getId());
                // Null fields are bound as SQL NULL. The table created in OfflineDbMigration
                // declares these columns NOT NULL, so a null field makes this INSERT fail with a
                // constraint error, and callers need every field set.
                if (value.getSpeakerId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSpeakerId());
                }
                if (value.getMp3Id() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMp3Id());
                }
                if (value.getSpeakerName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSpeakerName());
                }
                if (value.getMp3NameDesc() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMp3NameDesc());
                }
                if (value.getThumbnailPath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getThumbnailPath());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getFilePath());
                }

                final Long _tmp;
                // The save Date passes through dateConverter; a null result is stored as NULL, and
                // any other Long is stored as is.
                _tmp = dateConverter.toTimestamp(value.getSaveDate());
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<OfflineMp3>(database) {
            @Override
            public String createQuery() {
                // Only _id is matched. A row whose other columns differ from the passed object is
                // still deleted, and an id with no row deletes nothing.
                return "DELETE FROM `OfflineDhammaMP3` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OfflineMp3 value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<OfflineMp3>(database) {
            @Override
            public String createQuery() {
                // The same id fills SET `_id` and the WHERE clause, so the key never changes. If
                // no row has that id, the update touches nothing and raises no error.
                return "UPDATE OR ABORT `OfflineDhammaMP3` SET `_id` = ?,`speaker_id` = ?,`mp3_id` = ?,`speaker_name` = ?,`mp3_name_desc` = ?,`thumbnail_path` = ?,`file_path` = ?,`save_date` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OfflineMp3 value) {
                stmt.bindLong(1, value.getId());
                if (value.getSpeakerId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSpeakerId());
                }
                if (value.getMp3Id() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMp3Id());
                }
                if (value.getSpeakerName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSpeakerName());
                }
                if (value.getMp3NameDesc() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMp3NameDesc());
                }
                if (value.getThumbnailPath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getThumbnailPath());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getFilePath());
                }

                final Long _tmp;
                _tmp = dateConverter.toTimestamp(value.getSaveDate());
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp);
                }
                // Bound last because the WHERE placeholder comes after the eight SET placeholders.
                stmt.bindLong(9, value.getId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so executing this removes every row of the table.
                final String _query = "DELETE FROM OfflineDhammaMP3";
                return _query;
            }
        };
    }

    /**
     * Every write method has the same shape: assertNotSuspendingTransaction(), then
     * beginTransaction(). setTransactionSuccessful() is reached only when the adapter returns
     * normally, and endTransaction() sits in finally so it runs even when the adapter throws.
     */
    @Override
    public void insertMp3(OfflineMp3 mp3) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(mp3);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public LiveData<List<OfflineMp3>> getAllMp3s() {
        // Newest save comes first: save_date values 300, 100, 200 come back as 300, 200, 100.
        final String _sql = "SELECT * FROM OfflineDhammaMP3 ORDER BY save_date DESC";
        // Acquired once per getAllMp3s call and reused by every re-run of the Callable below,
        // until finalize hands it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

        // The LiveData watches only OfflineDhammaMP3, so while it is observed, any write to that
        // table makes Room re-run call() and deliver a fresh list. The false argument runs the
        // query outside a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"OfflineDhammaMP3"}, false, new Callable<List<OfflineMp3>>() {
            @Override
            public List<OfflineMp3> call() {
                // Runs the shared statement with no cancellation signal; the false argument skips
                // copying the cursor.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up once per run and reused for every row; a
                    // missing column throws instead of reading the wrong field.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfSpeakerId = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_id");
                    final int _cursorIndexOfMp3Id = CursorUtil.getColumnIndexOrThrow(_cursor, "mp3_id");
                    final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
                    final int _cursorIndexOfMp3NameDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "mp3_name_desc");
                    final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                    final int _cursorIndexOfSaveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "save_date");

                    // Sized to the row count; an empty table gives an empty list, never null.
                    final List<OfflineMp3> _result = new ArrayList<OfflineMp3>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final OfflineMp3 _item;
                        final long _tmpId;
                        // _id is read as a primitive long with no null check, since the column is
                        // the NOT NULL primary key.
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpSpeakerId;
                        if (_cursor.isNull(_cursorIndexOfSpeakerId)) {
                            _tmpSpeakerId = null;
                        } else {
                            _tmpSpeakerId = _cursor.getString(_cursorIndexOfSpeakerId);
                        }
                        final String _tmpMp3Id;
                        if (_cursor.isNull(_cursorIndexOfMp3Id)) {
                            _tmpMp3Id = null;
                        } else {
                            _tmpMp3Id = _cursor.getString(_cursorIndexOfMp3Id);
                        }
                        final String _tmpSpeakerName;
                        if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
                            _tmpSpeakerName = null;
                        } else {
                            _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
                        }
                        final String _tmpMp3NameDesc;
                        if (_cursor.isNull(_cursorIndexOfMp3NameDesc)) {
                            _tmpMp3NameDesc = null;
                        } else {
                            _tmpMp3NameDesc = _cursor.getString(_cursorIndexOfMp3NameDesc);
                        }
                        final String _tmpThumbnailPath;
                        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                            _tmpThumbnailPath = null;
                        } else {
                            _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
                        }
                        final String _tmpFilePath;
                        if (_cursor.isNull(_cursorIndexOfFilePath)) {
                            _tmpFilePath = null;
                        } else {
                            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        }
                        // save_date is read into a nullable Long, so toDate receives null for a
                        // NULL column instead of whatever getLong would return.
                        final Long _tmpSaveDate;
                        if (_cursor.isNull(_cursorIndexOfSaveDate)) {
                            _tmpSaveDate = null;
                        } else {
                            _tmpSaveDate = _cursor.getLong(_cursorIndexOfSaveDate);
                        }
                        final Date _tmpSaveDate_1;
                        _tmpSaveDate_1 = dateConverter.toDate(_tmpSaveDate);
                        // OfflineMp3's constructor takes six Strings in a row, so their order must
                        // follow the column order shown; a swap would still compile.
                        _item = new OfflineMp3(_tmpId, _tmpSpeakerId, _tmpMp3Id, _tmpSpeakerName, _tmpMp3NameDesc, _tmpThumbnailPath, _tmpFilePath, _tmpSaveDate_1);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed on every path, including when a column lookup throws.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Runs when the Callable is garbage-collected and returns the query object to
                // Room. Until then, every re-query reuses it.
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<List<OfflineMp3>> getMp3sBySpeakerId(String speakerId) {
        // There is no ORDER BY, so rows come back in whatever order SQLite yields.
        final String _sql = "SELECT * FROM OfflineDhammaMP3 WHERE speaker_id =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // speakerId is bound once here. The returned LiveData always filters on this value, so
        // another speaker needs a new call.
        _statement.bindString(_argIndex, speakerId);

        // A change to any row of the table triggers a re-query, not only a change to this
        // speaker's rows.
        return database.getInvalidationTracker().createLiveData(new String[]{"OfflineDhammaMP3"}, false, new Callable<List<OfflineMp3>>() {
            @Override
            public List<OfflineMp3> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfSpeakerId = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_id");
                    final int _cursorIndexOfMp3Id = CursorUtil.getColumnIndexOrThrow(_cursor, "mp3_id");
                    final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
                    final int _cursorIndexOfMp3NameDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "mp3_name_desc");
                    final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                    final int _cursorIndexOfSaveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "save_date");

                    final List<OfflineMp3> _result = new ArrayList<OfflineMp3>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final OfflineMp3 _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpSpeakerId;
                        if (_cursor.isNull(_cursorIndexOfSpeakerId)) {
                            _tmpSpeakerId = null;
                        } else {
                            _tmpSpeakerId = _cursor.getString(_cursorIndexOfSpeakerId);
                        }
                        final String _tmpMp3Id;
                        if (_cursor.isNull(_cursorIndexOfMp3Id)) {
                            _tmpMp3Id = null;
                        } else {
                            _tmpMp3Id = _cursor.getString(_cursorIndexOfMp3Id);
                        }
                        final String _tmpSpeakerName;
                        if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
                            _tmpSpeakerName = null;
                        } else {
                            _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
                        }
                        final String _tmpMp3NameDesc;
                        if (_cursor.isNull(_cursorIndexOfMp3NameDesc)) {
                            _tmpMp3NameDesc = null;
                        } else {
                            _tmpMp3NameDesc = _cursor.getString(_cursorIndexOfMp3NameDesc);
                        }
                        final String _tmpThumbnailPath;
                        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                            _tmpThumbnailPath = null;
                        } else {
                            _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
                        }
                        final String _tmpFilePath;
                        if (_cursor.isNull(_cursorIndexOfFilePath)) {
                            _tmpFilePath = null;
                        } else {
                            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        }
                        final Long _tmpSaveDate;
                        if (_cursor.isNull(_cursorIndexOfSaveDate)) {
                            _tmpSaveDate = null;
                        } else {
                            _tmpSaveDate = _cursor.getLong(_cursorIndexOfSaveDate);
                        }
                        final Date _tmpSaveDate_1;
                        _tmpSaveDate_1 = dateConverter.toDate(_tmpSaveDate);
                        _item = new OfflineMp3(_tmpId, _tmpSpeakerId, _tmpMp3Id, _tmpSpeakerName, _tmpMp3NameDesc, _tmpThumbnailPath, _tmpFilePath, _tmpSaveDate_1);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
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
     * Same write shape as insertMp3, but uses the update adapter.
     */
    @Override
    public void updateMp3(OfflineMp3 mp3) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(mp3);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteMp3(OfflineMp3 mp3) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // A row that is not found deletes nothing, and the transaction still commits.
            deleteAdapter.handle(mp3);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Unlike the other writes, this takes a statement from deleteAllStatement before
     * beginTransaction(). On any Throwable it calls endTransaction(), hands the statement back with
     * release(_stmt), and then rethrows the same error.
     */
    @Override
    public void clearAll() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            // Every row is removed, so observed LiveData from both read methods then delivers an
            // empty list.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
            throw e;
        }
        // On the success path endTransaction() runs here, after setTransactionSuccessful() and
        // outside the try.
        database.endTransaction();
        // Give the shared statement back for reuse.
        deleteAllStatement.release(_stmt);
    }
}
