/*
 * Implements UserInfoDao on the RoomDatabase it is given, with fixed SQL strings. The constructor
 * prepares two reusable statement holders: an insertion adapter whose bind copies the 25 UserModel
 * fields into placeholders in the column order of its INSERT, and a shared DELETE. insertUser and
 * deleteAllUsers each run in a transaction, so the write commits only when it completes. getUser
 * maps the first row of a cursor back onto a new UserModel by column name.
 */
package com.selvirel.sdk.user.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.selvirel.sdk.user.model.UserModel;

public class UserInfoDao_Impl implements UserInfoDao {
  /**
   * Every statement, query and transaction goes through this database.
   */
  private final RoomDatabase __db;

  /**
   * Raw-typed adapter that keeps one compiled INSERT and reuses it when no other thread holds it,
   * compiling a fresh one otherwise.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserModel;

  /**
   * Holder for the DELETE; each acquire must be paired with a release so the compiled statement
   * can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUsers;

  public UserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserModel = new EntityInsertionAdapter<UserModel>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE removes any row whose key clashes and inserts this one, so saving the
        // same user twice leaves a single row.
        return "INSERT OR REPLACE INTO `user_info`(`memberId`,`token`,`nickname`,`sex`,`avatar`,`tag`,`birth`,`telephone`,`education`,`career`,`isBindWX`,`isbindTel`,`wxNickname`,`loginUserName`,`profile`,`isBindZfb`,`zfbNickname`,`nickNameReviewStatus`,`avatarReviewStatus`,`profileReviewStatus`,`tips`,`isFirst`,`amount`,`uid`,`randNickname`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserModel value) {
        // bindString rejects null, so each String field is checked first and a null one becomes
        // SQL NULL.
        if (value.memberId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.memberId);
        }
        if (value.token == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.token);
        }
        if (value.nickname == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.nickname);
        }
        // sex is a primitive int that cannot be null, so it binds straight as an integer, as do
        // the other int fields below.
        stmt.bindLong(4, value.sex);
        if (value.avatar == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.avatar);
        }
        if (value.tag == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.tag);
        }
        if (value.birth == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.birth);
        }
        if (value.telephone == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.telephone);
        }
        if (value.education == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.education);
        }
        if (value.career == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.career);
        }
        stmt.bindLong(11, value.isBindWX);
        stmt.bindLong(12, value.isbindTel);
        if (value.wxNickname == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.wxNickname);
        }
        if (value.loginUserName == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.loginUserName);
        }
        if (value.profile == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.profile);
        }
        stmt.bindLong(16, value.isBindZfb);
        if (value.zfbNickname == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.zfbNickname);
        }
        stmt.bindLong(18, value.nickNameReviewStatus);
        stmt.bindLong(19, value.avatarReviewStatus);
        stmt.bindLong(20, value.profileReviewStatus);
        if (value.tips == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.tips);
        }
        stmt.bindLong(22, value.isFirst);
        // amount is a double, stored as REAL and read back with getDouble.
        stmt.bindDouble(23, value.amount);
        if (value.uid == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.uid);
        }
        if (value.randNickname == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.randNickname);
        }
      }
    };
    // The DELETE text has no arguments, so one compiled statement serves every call.
    this.__preparedStmtOfDeleteAllUsers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_info";
        return _query;
      }
    };
  }

  @Override
  public void insertUser(UserModel user) {
    // If insert throws, setTransactionSuccessful is never reached and endTransaction in finally
    // rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserModel.insert(user);
      // Marks the work as done, so endTransaction commits instead of rolling back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllUsers() {
    // Acquired before the transaction so the finally block can always hand it back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUsers.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; the returned count of deleted rows is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, also on failure, so a later delete can reuse the compiled
      // statement.
      __preparedStmtOfDeleteAllUsers.release(_stmt);
    }
  }

  @Override
  public UserModel getUser() {
    final String _sql = "SELECT * FROM user_info LIMIT 1";
    // Takes no arguments, since the SQL has no placeholders; the query object is pooled and
    // returned by release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // LIMIT 1 has no ORDER BY, so if several rows exist, which one comes back is not fixed.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indices are looked up once by name; getColumnIndexOrThrow throws IllegalArgumentException
      // when the table lacks a column, as after a schema mismatch.
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfBirth = _cursor.getColumnIndexOrThrow("birth");
      final int _cursorIndexOfTelephone = _cursor.getColumnIndexOrThrow("telephone");
      final int _cursorIndexOfEducation = _cursor.getColumnIndexOrThrow("education");
      final int _cursorIndexOfCareer = _cursor.getColumnIndexOrThrow("career");
      final int _cursorIndexOfIsBindWX = _cursor.getColumnIndexOrThrow("isBindWX");
      final int _cursorIndexOfIsbindTel = _cursor.getColumnIndexOrThrow("isbindTel");
      final int _cursorIndexOfWxNickname = _cursor.getColumnIndexOrThrow("wxNickname");
      final int _cursorIndexOfLoginUserName = _cursor.getColumnIndexOrThrow("loginUserName");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfIsBindZfb = _cursor.getColumnIndexOrThrow("isBindZfb");
      final int _cursorIndexOfZfbNickname = _cursor.getColumnIndexOrThrow("zfbNickname");
      final int _cursorIndexOfNickNameReviewStatus = _cursor.getColumnIndexOrThrow("nickNameReviewStatus");
      final int _cursorIndexOfAvatarReviewStatus = _cursor.getColumnIndexOrThrow("avatarReviewStatus");
      final int _cursorIndexOfProfileReviewStatus = _cursor.getColumnIndexOrThrow("profileReviewStatus");
      final int _cursorIndexOfTips = _cursor.getColumnIndexOrThrow("tips");
      final int _cursorIndexOfIsFirst = _cursor.getColumnIndexOrThrow("isFirst");
      final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfRandNickname = _cursor.getColumnIndexOrThrow("randNickname");
      final UserModel _result;
      // An empty table leaves moveToFirst false and the method returns null, so callers must
      // handle a missing user.
      if(_cursor.moveToFirst()) {
        _result = new UserModel();
        // Each field is read from the column of its own name, so the mapping does not depend on
        // the column order of SELECT *.
        _result.memberId = _cursor.getString(_cursorIndexOfMemberId);
        _result.token = _cursor.getString(_cursorIndexOfToken);
        _result.nickname = _cursor.getString(_cursorIndexOfNickname);
        _result.sex = _cursor.getInt(_cursorIndexOfSex);
        _result.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _result.tag = _cursor.getString(_cursorIndexOfTag);
        _result.birth = _cursor.getString(_cursorIndexOfBirth);
        _result.telephone = _cursor.getString(_cursorIndexOfTelephone);
        _result.education = _cursor.getString(_cursorIndexOfEducation);
        _result.career = _cursor.getString(_cursorIndexOfCareer);
        _result.isBindWX = _cursor.getInt(_cursorIndexOfIsBindWX);
        _result.isbindTel = _cursor.getInt(_cursorIndexOfIsbindTel);
        _result.wxNickname = _cursor.getString(_cursorIndexOfWxNickname);
        _result.loginUserName = _cursor.getString(_cursorIndexOfLoginUserName);
        _result.profile = _cursor.getString(_cursorIndexOfProfile);
        _result.isBindZfb = _cursor.getInt(_cursorIndexOfIsBindZfb);
        _result.zfbNickname = _cursor.getString(_cursorIndexOfZfbNickname);
        _result.nickNameReviewStatus = _cursor.getInt(_cursorIndexOfNickNameReviewStatus);
        _result.avatarReviewStatus = _cursor.getInt(_cursorIndexOfAvatarReviewStatus);
        _result.profileReviewStatus = _cursor.getInt(_cursorIndexOfProfileReviewStatus);
        _result.tips = _cursor.getString(_cursorIndexOfTips);
        _result.isFirst = _cursor.getInt(_cursorIndexOfIsFirst);
        _result.amount = _cursor.getDouble(_cursorIndexOfAmount);
        _result.uid = _cursor.getString(_cursorIndexOfUid);
        _result.randNickname = _cursor.getString(_cursorIndexOfRandNickname);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
