/*
 * Room DAO for chat_author, keyed by chat_id. Inserts replace a row with the same chat_id, and
 * deletes either go by one chat_id or clear the table.
 */
package com.selvirel.sdk.social.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.selvirel.sdk.user.model.Author;

import java.util.List;

@Dao
public interface ChatInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAuthor(Author author);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAuthors(List<Author> authors);

    @Query("DELETE FROM chat_author where chat_id =:chat_id")
    void deleteByChatId(String chat_id);

    @Query("DELETE FROM chat_author")
    void deleteAllAuthors();

    /**
     * Returns at most 100 rows, in no set order; an empty table gives an empty list.
     */
    @Query("SELECT * FROM chat_author LIMIT 100")
    List<Author> getAuthors();
}
