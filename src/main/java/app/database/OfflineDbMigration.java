/*
 * Gives Room's open helper the schema of the offline store: three data tables plus
 * room_master_table. createAllTables and dropAllTables run the DDL, and onCreate, onOpen and
 * dropAllTables forward to AppDatabase_Impl so its callbacks and change tracking follow the
 * database lifecycle. onValidateSchema builds the expected TableInfo for OfflineDhammaMP3,
 * OfflineEbook and Offline_DhamaSpeaker in that order, reads each live table and returns a failed
 * result at the first mismatch. The constructor passes its version straight to the Delegate
 * superclass.
 */
package app.database;

import com.lanvetro.dhammapiya.data.AppDatabase_Impl;

import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

/** Creates the offline tables and checks that the stored schema matches them. */
public class OfflineDbMigration extends RoomOpenHelper.Delegate {
    /**
     * The target of every dispatch call below, fixed at construction.
     */
    public final AppDatabase_Impl database;
    public OfflineDbMigration(AppDatabase_Impl database, int version) {
        // The Delegate superclass keeps this schema version.
        super(version);
        this.database = database;
    }

    /**
     * Every CREATE uses IF NOT EXISTS, so running this on a database that already has the tables
     * leaves them and their rows as they are. The column lists here must stay in step with the
     * expected ones built in onValidateSchema. If one side changes alone, onValidateSchema
     * reports a mismatch.
     */
    @Override
    public void createAllTables(SupportSQLiteDatabase _db) {
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so the NULL produced by the MP3 DAO's
        // nullif(?, 0) receives a new key above any used before. Every other column is NOT NULL,
        // so a row with a null field is refused.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OfflineDhammaMP3` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `speaker_id` TEXT NOT NULL, `mp3_id` TEXT NOT NULL, `speaker_name` TEXT NOT NULL, `mp3_name_desc` TEXT NOT NULL, `thumbnail_path` TEXT NOT NULL, `file_path` TEXT NOT NULL, `save_date` INTEGER NOT NULL)");
        // Same layout as the MP3 table, with book_id and book_name in place of the speaker and mp3
        // columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OfflineEbook` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT NOT NULL, `book_name` TEXT NOT NULL, `thumbnail_path` TEXT NOT NULL, `file_path` TEXT NOT NULL, `save_date` INTEGER NOT NULL)");
        // speaker_id is a caller-supplied TEXT primary key, which is what lets the speaker DAO's
        // INSERT OR IGNORE skip duplicates.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Offline_DhamaSpeaker` (`speaker_id` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `description` TEXT NOT NULL, PRIMARY KEY(`speaker_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE on the fixed id keeps a single master row however often this runs,
        // overwriting its stored hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'df94e8d1822aca3ee250b8ba85962c55')");
    }

    /** Used by a destructive migration: drops the three tables, then tells the callbacks. */
    @Override
    public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets this succeed on a database that lacks any of the tables.
        _db.execSQL("DROP TABLE IF EXISTS `OfflineDhammaMP3`");
        _db.execSQL("DROP TABLE IF EXISTS `OfflineEbook`");
        _db.execSQL("DROP TABLE IF EXISTS `Offline_DhamaSpeaker`");
        database.dispatchDestructiveMigration(_db);
    }

    @Override
    public void onCreate(SupportSQLiteDatabase _db) {
        // Forwards to AppDatabase_Impl so its registered create callbacks run.
        database.dispatchCreate(_db);
    }

    /** Hands the opened database to AppDatabase_Impl, which starts tracking table changes. */
    @Override
    public void onOpen(SupportSQLiteDatabase _db) {
        database.dispatchOpen(_db);
    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's full-text-search sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
    }

    /**
     * Left empty: no triggers or data are restored after a migration.
     */
    @Override
    public void onPostMigrate(SupportSQLiteDatabase _db) {
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 8 matches the eight columns. Each Column takes name, type, notNull,
        // primary-key position, default value and origin; true mirrors NOT NULL in
        // createAllTables, and null means no DEFAULT clause.
        final HashMap<String, TableInfo.Column> _columnsOfflineDhammaMP3 = new HashMap<String, TableInfo.Column>(8);
        // Only _id passes 1 as the fourth argument, matching its PRIMARY KEY in
        // createAllTables; all other columns pass 0.
        _columnsOfflineDhammaMP3.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineDhammaMP3.put("speaker_id", new TableInfo.Column("speaker_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineDhammaMP3.put("mp3_id", new TableInfo.Column("mp3_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineDhammaMP3.put("speaker_name", new TableInfo.Column("speaker_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineDhammaMP3.put("mp3_name_desc", new TableInfo.Column("mp3_name_desc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineDhammaMP3.put("thumbnail_path", new TableInfo.Column("thumbnail_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineDhammaMP3.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineDhammaMP3.put("save_date", new TableInfo.Column("save_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, matching the CREATE statements
        // in createAllTables.
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineDhammaMP3 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineDhammaMP3 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOfflineDhammaMP3 = new TableInfo("OfflineDhammaMP3", _columnsOfflineDhammaMP3, _foreignKeysOfflineDhammaMP3, _indicesOfflineDhammaMP3);
        // Reads the live columns, keys and indices of the named table. A table that does not exist
        // reads back with no columns, so it never equals the expected info.
        final TableInfo _existingOfflineDhammaMP3 = TableInfo.read(_db, "OfflineDhammaMP3");
        // Returns at the first mismatch, so OfflineEbook and Offline_DhamaSpeaker are not checked
        // when this table differs.
        if (!_infoOfflineDhammaMP3.equals(_existingOfflineDhammaMP3)) {
            // The message names the table and its entity class, then prints the expected and found
            // info so the differing column can be spotted.
            return new RoomOpenHelper.ValidationResult(false, "OfflineDhammaMP3(com.lanvetro.dhammapiya.data.model.OfflineDhammaMP3).\n"
                    + " Expected:\n" + _infoOfflineDhammaMP3 + "\n"
                    + " Found:\n" + _existingOfflineDhammaMP3);
        }
        // The capacity of 6 matches the six ebook columns; this table is checked only when the MP3
        // table matched.
        final HashMap<String, TableInfo.Column> _columnsOfflineEbook = new HashMap<String, TableInfo.Column>(6);
        _columnsOfflineEbook.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineEbook.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineEbook.put("book_name", new TableInfo.Column("book_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineEbook.put("thumbnail_path", new TableInfo.Column("thumbnail_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineEbook.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineEbook.put("save_date", new TableInfo.Column("save_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineEbook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineEbook = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOfflineEbook = new TableInfo("OfflineEbook", _columnsOfflineEbook, _foreignKeysOfflineEbook, _indicesOfflineEbook);
        final TableInfo _existingOfflineEbook = TableInfo.read(_db, "OfflineEbook");
        if (!_infoOfflineEbook.equals(_existingOfflineEbook)) {
            return new RoomOpenHelper.ValidationResult(false, "OfflineEbook(com.lanvetro.dhammapiya.data.model.OfflineEBook).\n"
                    + " Expected:\n" + _infoOfflineEbook + "\n"
                    + " Found:\n" + _existingOfflineEbook);
        }
        final HashMap<String, TableInfo.Column> _columnsOfflineDhamaSpeaker = new HashMap<String, TableInfo.Column>(4);
        // Here speaker_id, not _id, holds primary-key position 1, matching PRIMARY
        // KEY(`speaker_id`) in createAllTables.
        _columnsOfflineDhamaSpeaker.put("speaker_id", new TableInfo.Column("speaker_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineDhamaSpeaker.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineDhamaSpeaker.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineDhamaSpeaker.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineDhamaSpeaker = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineDhamaSpeaker = new HashSet<TableInfo.Index>(0);
        // This table name has an underscore, unlike the other two, and must match exactly the name
        // used in createAllTables and in the DAOs.
        final TableInfo _infoOfflineDhamaSpeaker = new TableInfo("Offline_DhamaSpeaker", _columnsOfflineDhamaSpeaker, _foreignKeysOfflineDhamaSpeaker, _indicesOfflineDhamaSpeaker);
        final TableInfo _existingOfflineDhamaSpeaker = TableInfo.read(_db, "Offline_DhamaSpeaker");
        if (!_infoOfflineDhamaSpeaker.equals(_existingOfflineDhamaSpeaker)) {
            return new RoomOpenHelper.ValidationResult(false, "Offline_DhamaSpeaker(com.lanvetro.dhammapiya.data.model.OfflineDhammaSpeaker).\n"
                    + " Expected:\n" + _infoOfflineDhamaSpeaker + "\n"
                    + " Found:\n" + _existingOfflineDhamaSpeaker);
        }
        // Reached only when all three tables equal their expected info; the null message goes with
        // a passing result.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
