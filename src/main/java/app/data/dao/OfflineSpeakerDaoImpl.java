package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import app.offline.model.OfflineSpeaker;

import d.u.i_2;
import d.u.j;
import d.u.q;
import d.u.t;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes rows of the Offline_DhamaSpeaker table, keyed by the text column speaker_id.
 */
public final class OfflineSpeakerDaoImpl implements Mp3Dao {
    public final RoomDatabase database;

    public final j<OfflineSpeaker> insertAdapter;

    public final i_2<OfflineSpeaker> deleteAdapter;

    public final i_2<OfflineSpeaker> updateAdapter;

    public final t deleteAllStatement;

    public OfflineSpeakerDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new j<OfflineSpeaker>(database) {
            @Override
            public String c() {
                // With OR IGNORE, inserting a speaker_id that already exists leaves the stored row
                // unchanged and raises no error. Saving a speaker again therefore does not refresh
                // its name, thumbnail or description.
                return "INSERT OR IGNORE INTO `Offline_DhamaSpeaker` (`speaker_id`,`name`,`thumbnail`,`description`) VALUES (?,?,?,?)";
            }

            @Override
            public void e(d.w.a.f_2 stmt, OfflineSpeaker value) {
                // A null field binds NULL. Every column is NOT NULL, and under OR IGNORE SQLite
                // skips such a row without raising an error.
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
        this.deleteAdapter = new i_2<OfflineSpeaker>(database) {
            @Override
            public String c() {
                // Matches on speaker_id alone. A null id binds NULL, and since = never matches
                // NULL, nothing is deleted.
                return "DELETE FROM `Offline_DhamaSpeaker` WHERE `speaker_id` = ?";
            }

            @Override
            public void e(d.w.a.f_2 stmt, OfflineSpeaker value) {
                if (value.getSpeaker_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSpeaker_id());
                }
            }
        };
        this.updateAdapter = new i_2<OfflineSpeaker>(database) {
            @Override
            public String c() {
                // Position 5 is the WHERE key and binds speaker_id again, so the key is rewritten
                // to itself. Under OR ABORT, a constraint failure stops the statement.
                return "UPDATE OR ABORT `Offline_DhamaSpeaker` SET `speaker_id` = ?,`name` = ?,`thumbnail` = ?,`description` = ? WHERE `speaker_id` = ?";
            }

            @Override
            public void e(d.w.a.f_2 stmt, OfflineSpeaker value) {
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
                // Must bind the same value as position 1; a null id here matches no row.
                if (value.getSpeaker_id() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSpeaker_id());
                }
            }
        };
        this.deleteAllStatement = new t(database) {
            @Override
            public String c() {
                final String _query = "DELETE FROM Offline_DhamaSpeaker";
                return _query;
            }
        };
    }

    /**
     * Same shape as the MP3 DAO writes: l() only after f() returns normally, and d() always runs
     * in finally.
     */
    @Override
    public void insertMp3(OfflineSpeaker myMp3) {
        database.b();
        database.c();
        try {
            insertAdapter.f(myMp3);
            database.l();
        } finally {
            database.d();
        }
    }

    @Override
    public void deleteMp3(OfflineSpeaker myMp3) {
        database.b();
        database.c();
        try {
            deleteAdapter.f(myMp3);
            database.l();
        } finally {
            database.d();
        }
    }

    @Override
    public void updateMp3(OfflineSpeaker myMp3) {
        database.b();
        database.c();
        try {
            updateAdapter.f(myMp3);
            database.l();
        } finally {
            database.d();
        }
    }

    @Override
    public LiveData<List<OfflineSpeaker>> getAllMp3s() {
        // No ORDER BY, so row order is not fixed.
        final String _sql = "SELECT * FROM Offline_DhamaSpeaker";
        final q _statement = q.c(_sql, 0);
        return database.e_4.b(new String[]{"Offline_DhamaSpeaker"}, false, new Callable<List<OfflineSpeaker>>() {
            @Override
            public List<OfflineSpeaker> call() {
                final Cursor _cursor = c.a.b.a.a.h0(database, _statement, false, null);
                try {
                    // Column positions are looked up by name, so the column order of SELECT * does
                    // not matter.
                    final int _cursorIndexOfSpeakerId = c.a.b.a.a.D(_cursor, "speaker_id");
                    final int _cursorIndexOfName = c.a.b.a.a.D(_cursor, "name");
                    final int _cursorIndexOfThumbnail = c.a.b.a.a.D(_cursor, "thumbnail");
                    final int _cursorIndexOfDescription = c.a.b.a.a.D(_cursor, "description");
                    // Presized to the row count; an empty table gives an empty list.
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
                        _item = new OfflineSpeaker(_tmpSpeaker_id,_tmpName,_tmpThumbnail,_tmpDescription);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally, so a row that fails to map still releases the cursor.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.d();
            }
        });
    }

    /**
     * Same pattern as OfflineMp3DaoImpl.clearAll. On failure it calls d(), then d(_stmt), then
     * rethrows. On success d() runs after the try.
     */
    @Override
    public void clearAll() {
        database.b();
        final d.w.a.f_2 _stmt = deleteAllStatement.a();
        database.c();
        try {
            _stmt.executeUpdateDelete();
            database.l();
        } catch (Throwable e) {
            database.d();
            deleteAllStatement.d(_stmt);
            throw e;
        }
        database.d();
        // Give the shared statement back for reuse.
        if (_stmt == deleteAllStatement.c) {
            deleteAllStatement.a.set(false);
        }
    }
}
