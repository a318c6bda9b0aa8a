/*
 * Room database whose one table comes from UserModel, reached through userInfoDao(). exportSchema
 * is off, and any table change must raise version 6.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.selvirel.sdk.user.db.UserInfoDao;
import com.selvirel.sdk.user.model.UserModel;

/**
 * 登录账号数据库(user_info 表), Room 生成 AccountDatabase_Impl
 */
@Database(entities = {UserModel.class}, version = 6, exportSchema = false)
public abstract class AccountDatabase extends RoomDatabase {

    public abstract UserInfoDao userInfoDao();
}
