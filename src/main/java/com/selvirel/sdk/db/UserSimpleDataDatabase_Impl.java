/*
 * Room database implementation that holds chat author records in one chat_author table keyed by
 * chat_id, at schema version 3. It follows the same open-helper flow as the account database. The
 * delegate creates, drops and validates the table, and onOpen registers invalidation tracking and
 * runs user callbacks. clearAllTables deletes every row and compacts the file, and getChatInfoDao
 * returns one lazily created DAO.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.selvirel.sdk.social.db.ChatInfoDao;
import com.selvirel.sdk.social.db.ChatInfoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class UserSimpleDataDatabase_Impl extends UserSimpleDataDatabase {
  /**
   * Published through volatile so that the unlocked read in getChatInfoDao never sees a partly
   * constructed DAO.
   */
  private volatile ChatInfoDao _chatInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 3, followed by the identity and legacy hashes. If the hash stored in
    // room_master_table disagrees with the first hash when the file is opened, RoomOpenHelper
    // throws instead of opening it.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // chat_id is declared second but is the only primary key column. Every TEXT column except
        // chat_id may be null, while every INTEGER column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_author` (`nickname` TEXT, `chat_id` TEXT NOT NULL, `avatar` TEXT, `description` TEXT, `has_follow` INTEGER NOT NULL, `last_follow_tip` INTEGER NOT NULL, `last_modify` INTEGER NOT NULL, `distance` TEXT, `is_anchor` INTEGER NOT NULL, `anchor_id` TEXT, `is_broad` INTEGER NOT NULL, `videoCount` INTEGER NOT NULL, `contentTypes` TEXT, `hasUpdate` INTEGER NOT NULL, PRIMARY KEY(`chat_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3d8a3af869990a3b123d50365b346e31\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only chat_author is dropped; room_master_table stays and is rewritten the next time
        // createAllTables runs.
        _db.execSQL("DROP TABLE IF EXISTS `chat_author`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the file is first created, after createAllTables, so callbacks here see
        // the freshly created empty table.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Reference schema for a migrated database. chat_id alone has primaryKeyPosition 1,
        // matching PRIMARY KEY(`chat_id`), and every INTEGER column has notNull set to true.
        final HashMap<String, TableInfo.Column> _columnsChatAuthor = new HashMap<String, TableInfo.Column>(14);
        _columnsChatAuthor.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsChatAuthor.put("chat_id", new TableInfo.Column("chat_id", "TEXT", true, 1));
        _columnsChatAuthor.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsChatAuthor.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsChatAuthor.put("has_follow", new TableInfo.Column("has_follow", "INTEGER", true, 0));
        _columnsChatAuthor.put("last_follow_tip", new TableInfo.Column("last_follow_tip", "INTEGER", true, 0));
        _columnsChatAuthor.put("last_modify", new TableInfo.Column("last_modify", "INTEGER", true, 0));
        _columnsChatAuthor.put("distance", new TableInfo.Column("distance", "TEXT", false, 0));
        _columnsChatAuthor.put("is_anchor", new TableInfo.Column("is_anchor", "INTEGER", true, 0));
        _columnsChatAuthor.put("anchor_id", new TableInfo.Column("anchor_id", "TEXT", false, 0));
        _columnsChatAuthor.put("is_broad", new TableInfo.Column("is_broad", "INTEGER", true, 0));
        _columnsChatAuthor.put("videoCount", new TableInfo.Column("videoCount", "INTEGER", true, 0));
        _columnsChatAuthor.put("contentTypes", new TableInfo.Column("contentTypes", "TEXT", false, 0));
        _columnsChatAuthor.put("hasUpdate", new TableInfo.Column("hasUpdate", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatAuthor = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatAuthor = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatAuthor = new TableInfo("chat_author", _columnsChatAuthor, _foreignKeysChatAuthor, _indicesChatAuthor);
        final TableInfo _existingChatAuthor = TableInfo.read(_db, "chat_author");
        // On a mismatch, opening throws instead of using a table with a different shape. The
        // message prints the expected and found schemas so the differing column can be located.
        if (! _infoChatAuthor.equals(_existingChatAuthor)) {
          throw new IllegalStateException("Migration didn't properly handle chat_author(com.selvirel.sdk.user.model.Author).\n"
                  + " Expected:\n" + _infoChatAuthor + "\n"
                  + " Found:\n" + _existingChatAuthor);
        }
      }
    }, "3d8a3af869990a3b123d50365b346e31", "17f854cda164fd1ed56bd893db78e499");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified only for changes to chat_author.
    return new InvalidationTracker(this, "chat_author");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Rows are deleted inside Room's transaction, so the table is emptied completely or not at
      // all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `chat_author`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint moves write-ahead log pages into the database file before VACUUM
      // rebuilds it to release the freed space. VACUUM is skipped while an enclosing transaction
      // is still open, because SQLite forbids it there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ChatInfoDao getChatInfoDao() {
    // Double-checked locking: one ChatInfoDao_Impl per database object, created on the first call.
    if (_chatInfoDao != null) {
      return _chatInfoDao;
    } else {
      synchronized(this) {
        if(_chatInfoDao == null) {
          _chatInfoDao = new ChatInfoDao_Impl(this);
        }
        return _chatInfoDao;
      }
    }
  }
}
