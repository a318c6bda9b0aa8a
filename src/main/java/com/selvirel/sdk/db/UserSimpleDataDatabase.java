/*
 * Room database whose one table comes from Author, reached through getChatInfoDao(). exportSchema
 * is off, and any table change must raise version 3.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.selvirel.sdk.social.db.ChatInfoDao;
import com.selvirel.sdk.user.model.Author;

/**
 * 聊天作者数据库(chat_author 表), Room 生成 UserSimpleDataDatabase_Impl
 */
@Database(entities = {Author.class}, version = 3, exportSchema = false)
public abstract class UserSimpleDataDatabase extends RoomDatabase {

    public abstract ChatInfoDao getChatInfoDao();
}
