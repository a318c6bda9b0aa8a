/*
 * Room DAO that uses user_info as a one-account store. insertUser replaces a row on a key clash,
 * getUser returns any one row or null, and deleteAllUsers empties the table.
 */
package com.selvirel.sdk.user.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.selvirel.sdk.user.model.UserModel;

@Dao
public interface UserInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUser(UserModel user);

    @Query("SELECT * FROM user_info LIMIT 1")
    UserModel getUser();

    @Query("DELETE FROM user_info")
    void deleteAllUsers();
}
