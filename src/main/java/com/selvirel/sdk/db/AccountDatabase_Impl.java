/*
 * Room database implementation that stores the account in a single user_info table keyed by
 * memberId. createOpenHelper sets up a RoomOpenHelper delegate that creates, drops and validates
 * the schema for version 6; the platform open helper calls it when the file is created, upgraded
 * or opened. user_info is the only table watched for invalidation and the only one emptied by
 * clearAllTables. userInfoDao hands out one lazily created DAO per database instance.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.selvirel.sdk.user.db.UserInfoDao;
import com.selvirel.sdk.user.db.UserInfoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class AccountDatabase_Impl extends AccountDatabase {
  /**
   * volatile ensures that the unlocked read in userInfoDao sees a fully built DAO when another
   * thread published it.
   */
  private volatile UserInfoDao _userInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 6 is the schema version. The two strings after the delegate are the expected identity hash
    // and a legacy hash, which RoomOpenHelper checks against room_master_table on open. Changing
    // the table means updating the CREATE statement, the validation map, the version and these
    // hashes together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This statement must describe the same columns as the TableInfo in validateMigration,
        // because that map is the reference a migrated table is checked against.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`memberId` TEXT NOT NULL, `token` TEXT, `nickname` TEXT, `sex` INTEGER NOT NULL, `avatar` TEXT, `tag` TEXT, `birth` TEXT, `telephone` TEXT, `education` TEXT, `career` TEXT, `isBindWX` INTEGER NOT NULL, `isbindTel` INTEGER NOT NULL, `wxNickname` TEXT, `loginUserName` TEXT, `profile` TEXT, `isBindZfb` INTEGER NOT NULL, `zfbNickname` TEXT, `nickNameReviewStatus` INTEGER NOT NULL, `avatarReviewStatus` INTEGER NOT NULL, `profileReviewStatus` INTEGER NOT NULL, `tips` TEXT, `isFirst` INTEGER NOT NULL, `amount` REAL NOT NULL, `uid` TEXT, `randNickname` TEXT, PRIMARY KEY(`memberId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in the single row with id 42 so a later open can detect a
        // schema mismatch. INSERT OR REPLACE keeps it to one row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0545af0a5f7a2c0a7917d3954f2c15e2\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `user_info`");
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
        // mDatabase is assigned first so that callbacks reaching the database through this object
        // see the open connection.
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
        // Expected schema after a migration, built as Column(name, type, notNull,
        // primaryKeyPosition). memberId is the only key column, at position 1, and the capacity of
        // 25 equals the column count.
        final HashMap<String, TableInfo.Column> _columnsUserInfo = new HashMap<String, TableInfo.Column>(25);
        _columnsUserInfo.put("memberId", new TableInfo.Column("memberId", "TEXT", true, 1));
        _columnsUserInfo.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsUserInfo.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsUserInfo.put("sex", new TableInfo.Column("sex", "INTEGER", true, 0));
        _columnsUserInfo.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsUserInfo.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
        _columnsUserInfo.put("birth", new TableInfo.Column("birth", "TEXT", false, 0));
        _columnsUserInfo.put("telephone", new TableInfo.Column("telephone", "TEXT", false, 0));
        _columnsUserInfo.put("education", new TableInfo.Column("education", "TEXT", false, 0));
        _columnsUserInfo.put("career", new TableInfo.Column("career", "TEXT", false, 0));
        _columnsUserInfo.put("isBindWX", new TableInfo.Column("isBindWX", "INTEGER", true, 0));
        _columnsUserInfo.put("isbindTel", new TableInfo.Column("isbindTel", "INTEGER", true, 0));
        _columnsUserInfo.put("wxNickname", new TableInfo.Column("wxNickname", "TEXT", false, 0));
        _columnsUserInfo.put("loginUserName", new TableInfo.Column("loginUserName", "TEXT", false, 0));
        _columnsUserInfo.put("profile", new TableInfo.Column("profile", "TEXT", false, 0));
        _columnsUserInfo.put("isBindZfb", new TableInfo.Column("isBindZfb", "INTEGER", true, 0));
        _columnsUserInfo.put("zfbNickname", new TableInfo.Column("zfbNickname", "TEXT", false, 0));
        _columnsUserInfo.put("nickNameReviewStatus", new TableInfo.Column("nickNameReviewStatus", "INTEGER", true, 0));
        _columnsUserInfo.put("avatarReviewStatus", new TableInfo.Column("avatarReviewStatus", "INTEGER", true, 0));
        _columnsUserInfo.put("profileReviewStatus", new TableInfo.Column("profileReviewStatus", "INTEGER", true, 0));
        _columnsUserInfo.put("tips", new TableInfo.Column("tips", "TEXT", false, 0));
        _columnsUserInfo.put("isFirst", new TableInfo.Column("isFirst", "INTEGER", true, 0));
        _columnsUserInfo.put("amount", new TableInfo.Column("amount", "REAL", true, 0));
        _columnsUserInfo.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsUserInfo.put("randNickname", new TableInfo.Column("randNickname", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserInfo = new TableInfo("user_info", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
        // Reads the actual table from the migrated file. Any difference in columns, types,
        // nullability, keys, foreign keys or indices makes equals fail, and opening then throws
        // with both schemas in the message.
        final TableInfo _existingUserInfo = TableInfo.read(_db, "user_info");
        if (! _infoUserInfo.equals(_existingUserInfo)) {
          throw new IllegalStateException("Migration didn't properly handle user_info(com.selvirel.sdk.user.model.UserModel).\n"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
      }
    }, "0545af0a5f7a2c0a7917d3954f2c15e2", "9835d5a5ab28ffe6dcf0f7c618cd0285");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only changes to user_info notify observers.
    return new InvalidationTracker(this, "user_info");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless the builder allowed main-thread queries, because
    // the delete, checkpoint and VACUUM below all do blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If this method is called within an outer
      // transaction, endTransaction only closes the nested level and this step is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserInfoDao userInfoDao() {
    // Once the DAO exists this path returns without locking; the synchronized block rechecks so
    // that concurrent first calls still create only one UserInfoDao_Impl.
    if (_userInfoDao != null) {
      return _userInfoDao;
    } else {
      synchronized(this) {
        if(_userInfoDao == null) {
          _userInfoDao = new UserInfoDao_Impl(this);
        }
        return _userInfoDao;
      }
    }
  }
}
