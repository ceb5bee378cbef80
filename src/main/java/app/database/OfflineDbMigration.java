package app.database;

import com.lanvetro.dhammapiya.data.AppDatabase_Impl;

import d.u.p;

import java.util.HashMap;
import java.util.HashSet;

/** Creates the offline tables and checks that the stored schema matches them. */
public class OfflineDbMigration extends p.a {
    public final AppDatabase_Impl database;
    /**
     * version is passed unchanged to the superclass.
     */
    public OfflineDbMigration(AppDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    /**
     * Every CREATE uses IF NOT EXISTS, so running this on a database that already has the tables
     * leaves them and their rows as they are. The column lists here must stay in step with the
     * expected ones built in b. If one side changes alone, b reports a mismatch.
     */
    @Override
    public void a(d.w.a.b _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OfflineDhammaMP3` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `speaker_id` TEXT NOT NULL, `mp3_id` TEXT NOT NULL, `speaker_name` TEXT NOT NULL, `mp3_name_desc` TEXT NOT NULL, `thumbnail_path` TEXT NOT NULL, `file_path` TEXT NOT NULL, `save_date` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OfflineEbook` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT NOT NULL, `book_name` TEXT NOT NULL, `thumbnail_path` TEXT NOT NULL, `file_path` TEXT NOT NULL, `save_date` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Offline_DhamaSpeaker` (`speaker_id` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `description` TEXT NOT NULL, PRIMARY KEY(`speaker_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on primary key 42 keeps exactly one row, so a rerun overwrites the
        // stored hash instead of failing.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'df94e8d1822aca3ee250b8ba85962c55')");
    }

    /**
     * Compares each table's live schema with the expected description, in order. It returns a
     * failure naming the first table that differs, with both descriptions in the message, and does
     * not check the tables after it. Success is returned only when all three tables match.
     */
    @Override
    public p.b b(d.w.a.b _db) {
        // Initial capacities equal the column counts: 8 here, then 6 and 4.
        final HashMap<String, d.u.w.b.a> _columnsOfflineDhammaMP3 = new HashMap<String, d.u.w.b.a>(8);
        // Only _id passes 1 as the fourth argument, matching its PRIMARY KEY in a; all other
        // columns pass 0.
        _columnsOfflineDhammaMP3.put("_id", new d.u.w.b.a("_id", "INTEGER", true, 1, null, 1));
        _columnsOfflineDhammaMP3.put("speaker_id", new d.u.w.b.a("speaker_id", "TEXT", true, 0, null, 1));
        _columnsOfflineDhammaMP3.put("mp3_id", new d.u.w.b.a("mp3_id", "TEXT", true, 0, null, 1));
        _columnsOfflineDhammaMP3.put("speaker_name", new d.u.w.b.a("speaker_name", "TEXT", true, 0, null, 1));
        _columnsOfflineDhammaMP3.put("mp3_name_desc", new d.u.w.b.a("mp3_name_desc", "TEXT", true, 0, null, 1));
        _columnsOfflineDhammaMP3.put("thumbnail_path", new d.u.w.b.a("thumbnail_path", "TEXT", true, 0, null, 1));
        _columnsOfflineDhammaMP3.put("file_path", new d.u.w.b.a("file_path", "TEXT", true, 0, null, 1));
        _columnsOfflineDhammaMP3.put("save_date", new d.u.w.b.a("save_date", "INTEGER", true, 0, null, 1));
        // No foreign keys or indices are expected, matching the CREATE statements in a.
        final HashSet<d.u.w.b.b_2> _foreignKeysOfflineDhammaMP3 = new HashSet<d.u.w.b.b_2>(0);
        final HashSet<d.u.w.b.d_2> _indicesOfflineDhammaMP3 = new HashSet<d.u.w.b.d_2>(0);
        final d.u.w.b _infoOfflineDhammaMP3 = new d.u.w.b("OfflineDhammaMP3", _columnsOfflineDhammaMP3, _foreignKeysOfflineDhammaMP3, _indicesOfflineDhammaMP3);
        final d.u.w.b _existingOfflineDhammaMP3 = d.u.w.b.a(_db, "OfflineDhammaMP3");
        if (!_infoOfflineDhammaMP3.equals(_existingOfflineDhammaMP3)) {
            return new p.b(false, "OfflineDhammaMP3(com.lanvetro.dhammapiya.data.model.OfflineDhammaMP3).\n"
                    + " Expected:\n" + _infoOfflineDhammaMP3 + "\n"
                    + " Found:\n" + _existingOfflineDhammaMP3);
        }
        final HashMap<String, d.u.w.b.a> _columnsOfflineEbook = new HashMap<String, d.u.w.b.a>(6);
        _columnsOfflineEbook.put("_id", new d.u.w.b.a("_id", "INTEGER", true, 1, null, 1));
        _columnsOfflineEbook.put("book_id", new d.u.w.b.a("book_id", "TEXT", true, 0, null, 1));
        _columnsOfflineEbook.put("book_name", new d.u.w.b.a("book_name", "TEXT", true, 0, null, 1));
        _columnsOfflineEbook.put("thumbnail_path", new d.u.w.b.a("thumbnail_path", "TEXT", true, 0, null, 1));
        _columnsOfflineEbook.put("file_path", new d.u.w.b.a("file_path", "TEXT", true, 0, null, 1));
        _columnsOfflineEbook.put("save_date", new d.u.w.b.a("save_date", "INTEGER", true, 0, null, 1));
        final HashSet<d.u.w.b.b_2> _foreignKeysOfflineEbook = new HashSet<d.u.w.b.b_2>(0);
        final HashSet<d.u.w.b.d_2> _indicesOfflineEbook = new HashSet<d.u.w.b.d_2>(0);
        final d.u.w.b _infoOfflineEbook = new d.u.w.b("OfflineEbook", _columnsOfflineEbook, _foreignKeysOfflineEbook, _indicesOfflineEbook);
        final d.u.w.b _existingOfflineEbook = d.u.w.b.a(_db, "OfflineEbook");
        if (!_infoOfflineEbook.equals(_existingOfflineEbook)) {
            return new p.b(false, "OfflineEbook(com.lanvetro.dhammapiya.data.model.OfflineEBook).\n"
                    + " Expected:\n" + _infoOfflineEbook + "\n"
                    + " Found:\n" + _existingOfflineEbook);
        }
        final HashMap<String, d.u.w.b.a> _columnsOfflineDhamaSpeaker = new HashMap<String, d.u.w.b.a>(4);
        // Here speaker_id takes the 1, matching PRIMARY KEY(`speaker_id`); this table has no _id
        // column.
        _columnsOfflineDhamaSpeaker.put("speaker_id", new d.u.w.b.a("speaker_id", "TEXT", true, 1, null, 1));
        _columnsOfflineDhamaSpeaker.put("name", new d.u.w.b.a("name", "TEXT", true, 0, null, 1));
        _columnsOfflineDhamaSpeaker.put("thumbnail", new d.u.w.b.a("thumbnail", "TEXT", true, 0, null, 1));
        _columnsOfflineDhamaSpeaker.put("description", new d.u.w.b.a("description", "TEXT", true, 0, null, 1));
        final HashSet<d.u.w.b.b_2> _foreignKeysOfflineDhamaSpeaker = new HashSet<d.u.w.b.b_2>(0);
        final HashSet<d.u.w.b.d_2> _indicesOfflineDhamaSpeaker = new HashSet<d.u.w.b.d_2>(0);
        // This table name has an underscore, unlike the other two, and must match exactly the name
        // used in a and in the DAOs.
        final d.u.w.b _infoOfflineDhamaSpeaker = new d.u.w.b("Offline_DhamaSpeaker", _columnsOfflineDhamaSpeaker, _foreignKeysOfflineDhamaSpeaker, _indicesOfflineDhamaSpeaker);
        final d.u.w.b _existingOfflineDhamaSpeaker = d.u.w.b.a(_db, "Offline_DhamaSpeaker");
        if (!_infoOfflineDhamaSpeaker.equals(_existingOfflineDhamaSpeaker)) {
            return new p.b(false, "Offline_DhamaSpeaker(com.lanvetro.dhammapiya.data.model.OfflineDhammaSpeaker).\n"
                    + " Expected:\n" + _infoOfflineDhamaSpeaker + "\n"
                    + " Found:\n" + _existingOfflineDhamaSpeaker);
        }
        return new p.b(true, null);
    }
}
