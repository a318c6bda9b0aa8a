package com.selvirel.video.qkdbase.event;

/**
 * Posted when the user logged in (0) or out (1).
 */
public class LoginOrLogoutEvent {

    /**
     * The value is 0 after login and 1 after logout; other values are stored unchecked.
     */
    public int type;

    public LoginOrLogoutEvent(int type) {
        this.type = type;
    }
}
