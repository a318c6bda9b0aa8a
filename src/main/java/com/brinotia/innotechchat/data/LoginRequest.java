/*
 * Login body filled through setters; each field is a plain string, so an unset one stays null and
 * app_info must already be text when set.
 */
package com.brinotia.innotechchat.data;

public class LoginRequest {

    private String app;
    private String uid;
    private String device;
    private String token;
    private String app_info;

    public void setApp(String app) {
        this.app = app;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setApp_info(String app_info) {
        this.app_info = app_info;
    }
}
