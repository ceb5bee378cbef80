/*
 * Gives Room an open helper, an invalidation tracker over the three offline tables, and DAOs that
 * are built lazily. RoomOpenHelper hands create, open and migration events to OfflineDbMigration,
 * which calls back dispatchCreate, dispatchOpen or dispatchDestructiveMigration here. Those
 * methods forward the event to the registered RoomDatabase callbacks. dispatchOpen also stores the
 * connection in mDatabase and starts the tracker on it. clearAllTables empties the same three
 * tables that the tracker watches.
 */
package com.lanvetro.dhammapiya.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.dao.OfflineEbookDao_Impl;
import app.data.dao.OfflineMp3DaoImpl;
import app.data.dao.OfflineSpeakerDaoImpl;
import app.database.OfflineDbMigration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The AppDatabase that Room.databaseBuilder loads by name. OfflineDbMigration creates and checks
 * the schema; each DAO is built once, on first use.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Null until first requested; volatile so a thread reading the field outside the lock sees a
     * fully built DAO.
     */
    private volatile OfflineMp3DaoImpl _offlineMp3Dao;

    private volatile OfflineEbookDao_Impl _offlineEBookDao;

    private volatile OfflineSpeakerDaoImpl _offlineSpeakerDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The same identity hash that OfflineDbMigration stores in room_master_table.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config,
                new OfflineDbMigration(this, 1),
                "df94e8d1822aca3ee250b8ba85962c55", "df94e8d1822aca3ee250b8ba85962c55");
        // Only the context, file name and callback are set here; the factory taken from the
        // configuration decides which SQLite implementation opens the file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps are empty and the tracker
        // watches only the three table names passed below.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables,
                "OfflineDhammaMP3", "OfflineEbook", "Offline_DhamaSpeaker");
    }

    @Override
    public void clearAllTables() {
        // Room's check rejects calls on the main thread unless the builder allowed main-thread
        // queries; the deletes and VACUUM below block on disk.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes share one transaction. setTransactionSuccessful is reached only if
            // every delete succeeds; otherwise endTransaction rolls all of them back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `OfflineDhammaMP3`");
            _db.execSQL("DELETE FROM `OfflineEbook`");
            _db.execSQL("DELETE FROM `Offline_DhamaSpeaker`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The full checkpoint writes the write-ahead log back into the main file before VACUUM
            // rebuilds it. The returned cursor is closed at once because its rows are not read.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // If the caller holds its own transaction, endTransaction only leaves the nested
            // level, so the connection is still in a transaction and VACUUM, which SQLite refuses
            // there, is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /** No DAO needs a type converter instance: they build their own DateConverter. */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        return new HashMap<Class<?>, List<Class<?>>>();
    }

    @Override
    public OfflineMp3DaoImpl offlineMp3Dao() {
        // Double-checked locking. The unlocked read is the fast path once the DAO exists, and the
        // second check inside the lock stops two threads that both saw null from building two
        // instances.
        if (_offlineMp3Dao != null) {
            return _offlineMp3Dao;
        }
        synchronized (this) {
            if (_offlineMp3Dao == null) {
                _offlineMp3Dao = new OfflineMp3DaoImpl(this);
            }
            return _offlineMp3Dao;
        }
    }

    @Override
    public OfflineEbookDao_Impl offlineEBookDao() {
        if (_offlineEBookDao != null) {
            return _offlineEBookDao;
        }
        synchronized (this) {
            if (_offlineEBookDao == null) {
                _offlineEBookDao = new OfflineEbookDao_Impl(this);
            }
            return _offlineEBookDao;
        }
    }

    @Override
    public OfflineSpeakerDaoImpl offlineSpeakerDao() {
        if (_offlineSpeakerDao != null) {
            return _offlineSpeakerDao;
        }
        synchronized (this) {
            if (_offlineSpeakerDao == null) {
                _offlineSpeakerDao = new OfflineSpeakerDaoImpl(this);
            }
            return _offlineSpeakerDao;
        }
    }

    /** Called by OfflineDbMigration.onCreate once the tables exist. */
    public void dispatchCreate(SupportSQLiteDatabase db) {
        // With no callbacks registered the list can be null, and then nothing is forwarded.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
            for (RoomDatabase.Callback _callback : _callbacks) {
                _callback.onCreate(db);
            }
        }
    }

    /** Called by OfflineDbMigration.onOpen: keeps the database and starts the tracker on it. */
    public void dispatchOpen(SupportSQLiteDatabase db) {
        // Stored before the tracker and the callbacks run, so that anything reaching this
        // RoomDatabase from them already finds the opened connection.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
            for (RoomDatabase.Callback _callback : _callbacks) {
                _callback.onOpen(db);
            }
        }
    }

    /** Called by OfflineDbMigration.dropAllTables after the tables are dropped. */
    public void dispatchDestructiveMigration(SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
            for (RoomDatabase.Callback _callback : _callbacks) {
                _callback.onDestructiveMigration(db);
            }
        }
    }
}
