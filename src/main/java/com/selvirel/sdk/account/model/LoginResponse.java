package com.selvirel.sdk.account.model;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.user.model.UserModel;

/**
 * Reply of the login calls (SMS code, carrier token): the logged-in user with its token.
 */
public class LoginResponse extends Response {

    /**
     * The user with its token; null when the reply carries no data.
     */
    private UserModel data;

    public UserModel getData() {
        return data;
    }
}
