/*
 * Stores and reads Author rows in the chat_author table through a Room database. One insertion
 * adapter upserts a single author or a list, two shared delete statements remove one chat's rows
 * or every row, and a query maps at most 100 rows back into Author objects. Each write runs in its
 * own transaction on the shared database. Each shared statement is acquired before use and
 * released in a finally block, so later calls can reuse it.
 */
package com.selvirel.sdk.social.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.selvirel.sdk.user.model.Author;

import java.util.ArrayList;
import java.util.List;

public class ChatInfoDao_Impl implements ChatInfoDao {
  /**
   * Database that every statement runs against and that opens and ends each write transaction.
   */
  private final RoomDatabase __db;

  /**
   * Writes one Author as a chat_author row by binding its 14 getters to the placeholders of the
   * upsert below.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAuthor;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByChatId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAuthors;

  public ChatInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAuthor = new EntityInsertionAdapter<Author>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row that breaks a uniqueness constraint replaces the stored
        // row instead of making the insert fail.
        return "INSERT OR REPLACE INTO `chat_author`(`nickname`,`chat_id`,`avatar`,`description`,`has_follow`,`last_follow_tip`,`last_modify`,`distance`,`is_anchor`,`anchor_id`,`is_broad`,`videoCount`,`contentTypes`,`hasUpdate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Author value) {
        // Placeholder numbers start at 1 and follow the column list, so getSign goes to
        // placeholder 4, which is the description column. Each nullable string binds SQL NULL
        // rather than passing null to bindString.
        if (value.getNickname() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNickname());
        }
        if (value.getChatId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChatId());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatar());
        }
        if (value.getSign() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSign());
        }
        // Primitive getters are bound as longs with no null check; the int values are widened.
        stmt.bindLong(5, value.getHasFollow());
        stmt.bindLong(6, value.getLastFollowTip());
        stmt.bindLong(7, value.getLastModify());
        if (value.getDistance() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDistance());
        }
        stmt.bindLong(9, value.getIsAnchor());
        if (value.getAnchorId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAnchorId());
        }
        stmt.bindLong(11, value.getIsBroad());
        stmt.bindLong(12, value.getVideoCount());
        if (value.getContentTypes() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getContentTypes());
        }
        stmt.bindLong(14, value.getHasUpdate());
      }
    };
    // The single ? is bound on each call in deleteByChatId.
    this.__preparedStmtOfDeleteByChatId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_author where chat_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllAuthors = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_author";
        return _query;
      }
    };
  }

  @Override
  public void insertAuthor(Author author) {
    __db.beginTransaction();
    try {
      // The insert commits only once setTransactionSuccessful is reached. If it throws,
      // endTransaction rolls the write back.
      __insertionAdapterOfAuthor.insert(author);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAuthors(List<Author> authors) {
    __db.beginTransaction();
    try {
      // The whole list shares one transaction, so a failure partway through rolls back the rows
      // already written in this call.
      __insertionAdapterOfAuthor.insert(authors);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByChatId(String chat_id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByChatId.acquire();
    __db.beginTransaction();
    try {
      // A null id binds NULL. Since chat_id = NULL is never true in SQL, a null id deletes
      // nothing.
      if (chat_id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, chat_id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release runs after endTransaction inside finally, so the shared statement goes back for
      // reuse even when the delete throws.
      __preparedStmtOfDeleteByChatId.release(_stmt);
    }
  }

  @Override
  public void deleteAllAuthors() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAuthors.acquire();
    __db.beginTransaction();
    try {
      // No parameters are bound; this removes every row in the table.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllAuthors.release(_stmt);
    }
  }

  @Override
  public List<Author> getAuthors() {
    // LIMIT 100 caps the result, so a table with 250 rows still returns 100. With no ORDER BY,
    // which rows come back is not fixed.
    final String _sql = "SELECT * FROM chat_author LIMIT 100";
    // The second argument is the number of bind arguments, and this query takes none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is missing, and the sign field is read from the description column.
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfSign = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfHasFollow = _cursor.getColumnIndexOrThrow("has_follow");
      final int _cursorIndexOfLastFollowTip = _cursor.getColumnIndexOrThrow("last_follow_tip");
      final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("last_modify");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfIsAnchor = _cursor.getColumnIndexOrThrow("is_anchor");
      final int _cursorIndexOfAnchorId = _cursor.getColumnIndexOrThrow("anchor_id");
      final int _cursorIndexOfIsBroad = _cursor.getColumnIndexOrThrow("is_broad");
      final int _cursorIndexOfVideoCount = _cursor.getColumnIndexOrThrow("videoCount");
      final int _cursorIndexOfContentTypes = _cursor.getColumnIndexOrThrow("contentTypes");
      final int _cursorIndexOfHasUpdate = _cursor.getColumnIndexOrThrow("hasUpdate");
      // The initial capacity is the cursor's row count, which the LIMIT keeps at 100 or less.
      final List<Author> _result = new ArrayList<Author>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Author _item;
        _item = new Author();
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _item.setNickname(_tmpNickname);
        final String _tmpChatId;
        _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        _item.setChatId(_tmpChatId);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.setAvatar(_tmpAvatar);
        final String _tmpSign;
        _tmpSign = _cursor.getString(_cursorIndexOfSign);
        _item.setSign(_tmpSign);
        final int _tmpHasFollow;
        _tmpHasFollow = _cursor.getInt(_cursorIndexOfHasFollow);
        _item.setHasFollow(_tmpHasFollow);
        final long _tmpLastFollowTip;
        _tmpLastFollowTip = _cursor.getLong(_cursorIndexOfLastFollowTip);
        _item.setLastFollowTip(_tmpLastFollowTip);
        final long _tmpLastModify;
        _tmpLastModify = _cursor.getLong(_cursorIndexOfLastModify);
        _item.setLastModify(_tmpLastModify);
        final String _tmpDistance;
        _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
        _item.setDistance(_tmpDistance);
        final int _tmpIsAnchor;
        _tmpIsAnchor = _cursor.getInt(_cursorIndexOfIsAnchor);
        _item.setIsAnchor(_tmpIsAnchor);
        final String _tmpAnchorId;
        _tmpAnchorId = _cursor.getString(_cursorIndexOfAnchorId);
        _item.setAnchorId(_tmpAnchorId);
        final int _tmpIsBroad;
        _tmpIsBroad = _cursor.getInt(_cursorIndexOfIsBroad);
        _item.setIsBroad(_tmpIsBroad);
        final int _tmpVideoCount;
        _tmpVideoCount = _cursor.getInt(_cursorIndexOfVideoCount);
        _item.setVideoCount(_tmpVideoCount);
        final String _tmpContentTypes;
        _tmpContentTypes = _cursor.getString(_cursorIndexOfContentTypes);
        _item.setContentTypes(_tmpContentTypes);
        final int _tmpHasUpdate;
        _tmpHasUpdate = _cursor.getInt(_cursorIndexOfHasUpdate);
        _item.setHasUpdate(_tmpHasUpdate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even if the mapping
      // throws. An empty table gives an empty list.
      _cursor.close();
      _statement.release();
    }
  }
}
