/*
 * Stores, changes and lists offline e-book rows of the OfflineEbook table through Room. The
 * constructor builds one prepared-statement adapter per kind of write. Insert and update bind all
 * six columns in the same order, delete binds only the id, and a shared statement clears the
 * table. Each write method runs its adapter inside its own transaction. The read method returns
 * LiveData that re-runs a newest-first SELECT whenever Room reports the table changed, and dates
 * cross the database boundary only as Long timestamps through the shared DateConverter.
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
import app.offline.model.OfflineEBook;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class OfflineEbookDao_Impl implements OfflineEBookDao {
    /**
     * Database that every adapter and query here runs against; it also owns the transactions and
     * the invalidation tracker behind the LiveData query.
     */
    public final RoomDatabase database;

    public final EntityInsertionAdapter<OfflineEBook> insertionAdapter;

    /**
     * One converter shared by the insert binder, the update binder and the query mapper, so
     * save_date is written and read with the same timestamp mapping.
     */
    public final DateConverter dateConverter = new DateConverter();

    public final EntityDeletionOrUpdateAdapter<OfflineEBook> deletionAdapter;

    public final EntityDeletionOrUpdateAdapter<OfflineEBook> updateAdapter;

    /**
     * Room keeps this statement for reuse, so clearAll must acquire it and release it after each
     * use.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public OfflineEbookDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<OfflineEBook>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, and any other id is stored as given; OR ABORT
                // makes a constraint clash fail with an exception instead of replacing a row.
                return "INSERT OR ABORT INTO `OfflineEbook`"
                        + " (`_id`,`book_id`,`book_name`,`thumbnail_path`,`file_path`,`save_date`)"
                        + " VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            // Placeholders 1 to 6 follow the column list above, so a change to the column order
            // must be mirrored here, in the update binder and in the query mapper.
            @Override
            public void bind(SupportSQLiteStatement statement, OfflineEBook value) {
                statement.bindLong(1, value.getId());
                // Null text fields are bound with bindNull instead of being passed to bindString,
                // so a book lacking any of these strings is stored with SQL NULL in that column.
                if (value.getBookId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getBookId());
                }
                if (value.getBookName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getBookName());
                }
                if (value.getThumbnailPath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getThumbnailPath());
                }
                if (value.getFilePath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getFilePath());
                }
                // The converter returns a boxed Long that may be null; that case becomes a NULL
                // save_date.
                final Long tmp = dateConverter.toTimestamp(value.getSaveDate());
                if (tmp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, tmp);
                }
            }
        };
        // Deletes match on _id alone and ignore every other field of the passed book; a book whose
        // id has no row deletes nothing.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<OfflineEBook>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `OfflineEbook` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OfflineEBook value) {
                statement.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<OfflineEBook>(database) {
            @Override
            public String createQuery() {
                // There are seven placeholders: 1 to 6 set every column and 7 selects the row, and
                // both come from the same getId.
                return "UPDATE OR ABORT `OfflineEbook` SET `_id` = ?,`book_id` = ?,`book_name` = ?,`thumbnail_path` = ?,`file_path` = ?,`save_date` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OfflineEBook value) {
                statement.bindLong(1, value.getId());
                if (value.getBookId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getBookId());
                }
                if (value.getBookName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getBookName());
                }
                if (value.getThumbnailPath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getThumbnailPath());
                }
                if (value.getFilePath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getFilePath());
                }
                final Long tmp = dateConverter.toTimestamp(value.getSaveDate());
                if (tmp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, tmp);
                }
                // Binding the id again targets the existing row. A book with id 5 updates the row
                // whose _id is 5, or changes nothing if there is no such row.
                statement.bindLong(7, value.getId());
            }
        };
        // Single statement that removes every row of the table; it has no parameters to bind.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM OfflineEbook";
                return _query;
            }
        };
    }

    @Override
    public void deleteOfflineEBook(final OfflineEBook book) {
        // Fails fast if called from inside a suspending transaction, then wraps the delete in a
        // transaction of its own.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            deletionAdapter.handle(book);
            // Marking success before endTransaction is what commits; if handle throws,
            // endTransaction runs without it and the delete is rolled back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertOfflineEBook(final OfflineEBook book) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // A constraint failure from INSERT OR ABORT propagates out of insert and skips
            // setTransactionSuccessful, so nothing is written.
            insertionAdapter.insert(book);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateOfflineEBook(final OfflineEBook book) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle runs the UPDATE for this one book. Its count of changed rows is discarded, so
            // an unknown id passes silently.
            updateAdapter.handle(book);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void clearAll() {
        database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction starts and is released in finally only
        // after endTransaction, so it goes back for reuse whether or not the delete succeeded.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            // Deletes all rows in one statement; after the commit, observers of
            // getAllOfflineEBooks receive an empty list.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public LiveData<List<OfflineEBook>> getAllOfflineEBooks() {
        // DESC puts the newest save_date first; SQLite ranks NULL below any value, so undated rows
        // come last.
        final String _sql = "SELECT * FROM OfflineEbook ORDER BY save_date DESC";
        // The query has zero bound arguments. The pooled query is released by finalize below, not
        // after each run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The callable re-runs on each invalidation of the OfflineEbook table while the LiveData
        // is observed; false means the query is not wrapped in a transaction.
        return database.getInvalidationTracker().createLiveData(new String[] {"OfflineEbook"}, false, new Callable<List<OfflineEBook>>() {
            @Override
            public List<OfflineEBook> call() {
                // Each run opens a fresh cursor and closes it in finally, even if mapping throws.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up by name on each run, so SELECT * works
                    // whatever the column order is, and a missing column throws instead of reading
                    // wrong data.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
                    final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "book_name");
                    final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                    final int _cursorIndexOfSaveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "save_date");
                    // The capacity is set to the row count, so the list does not grow while it
                    // fills.
                    final List<OfflineEBook> _result = new ArrayList<OfflineEBook>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final OfflineEBook _item;
                        final long _tmpId;
                        // _id is read as a primitive long with no null check; the text and date
                        // columns below are checked with isNull, so NULL maps to null.
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpBookId;
                        if (_cursor.isNull(_cursorIndexOfBookId)) {
                            _tmpBookId = null;
                        } else {
                            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                        }
                        final String _tmpBookName;
                        if (_cursor.isNull(_cursorIndexOfBookName)) {
                            _tmpBookName = null;
                        } else {
                            _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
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
                        final Date _tmpSaveDate;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfSaveDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfSaveDate);
                        }
                        // fromTimestamp receives null for a NULL column, matching how the binders
                        // store a null date.
                        _tmpSaveDate = dateConverter.fromTimestamp(_tmp);
                        // Constructor arguments follow the same six-column order as the insert.
                        _item = new OfflineEBook(_tmpId,_tmpBookId,_tmpBookName,_tmpThumbnailPath,_tmpFilePath,_tmpSaveDate);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the pooled query once the callable is no longer reachable.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }
}
