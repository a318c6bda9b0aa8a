package com.selvirel.sdk.account;

/**
 * Account-wide switches of the running app.
 */
public class AccountInstance {

    /** The user's auto-play setting; feeds play by themselves only while it is on. */
    public static volatile boolean autoPlayAllowed = true;
}
