package com.selvirel.sdk.account;

import android.arch.persistence.room.Room;
import android.text.TextUtils;

import com.selvirel.sdk.db.AccountDatabase;
import com.selvirel.sdk.user.db.UserInfoDao;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;

/**
 * The logged-in account, kept in the account database (user_info) and held in memory.
 */
public class AccountUtil {

    private static final String DB_NAME = "qkd_account.db";
    private static final String KEY_LOGIN_UID = "key_login_uid";
    private static final AccountUtil INSTANCE = new AccountUtil();

    private UserInfoDao dao;
    private UserModel user;

    public static AccountUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the database on first use. Main-thread queries are allowed, and a schema change drops
     * the data instead of migrating it.
     */
    private UserInfoDao dao() {
        if (dao == null) {
            dao = Room.databaseBuilder(ContextUtil.getContext(), AccountDatabase.class, DB_NAME)
                    .allowMainThreadQueries().fallbackToDestructiveMigration().build().userInfoDao();
        }
        return dao;
    }

    /** The account, or an empty one when nobody is logged in. */
    public synchronized UserModel getUser() {
        // While nobody is logged in the cache stays null, so every call queries the database
        // again.
        if (user == null) {
            user = dao().getUser();
        }
        // Each call returns a new empty model, so changes to it are never kept.
        return user == null ? new UserModel() : user;
    }

    public UserModel getUserModel() {
        return getUser();
    }

    /** Keeps the account of a login, replacing any other. */
    public synchronized void saveUser(UserModel userModel) {
        // Deleting first keeps at most one row, so getUser reads the latest login.
        dao().deleteAllUsers();
        dao().insertUser(userModel);
        user = userModel;
    }

    /** Forgets the account (a logout). */
    public synchronized void clearUser() {
        dao().deleteAllUsers();
        user = null;
    }

    /** Keeps the account's refreshed info. */
    public void setUserModel(UserModel userModel) {
        saveUser(userModel);
    }

    /** Remembers the uid of the account that logs in (login true) or forgets it. */
    public void setLoginUid(String uid, boolean login) {
        // A logout stores an empty string rather than removing the key.
        SpUtil.putString(KEY_LOGIN_UID, login ? uid : "");
    }

    public boolean isValidUser(UserModel userModel) {
        return userModel != null && !TextUtils.isEmpty(userModel.getMemberId());
    }

    public boolean isLogin(UserModel userModel) {
        // Counting as logged in needs both a member id and a non-empty token.
        return isValidUser(userModel) && !TextUtils.isEmpty(userModel.token);
    }

    public boolean isLogin() {
        return isLogin(getUser());
    }

    public boolean hasLogin() {
        return isLogin();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public String getUserId() {
        return getUser().getMemberId();
    }

    public String getToken() {
        return getUser().token;
    }
}
