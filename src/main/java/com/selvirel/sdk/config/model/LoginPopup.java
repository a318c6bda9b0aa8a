package com.selvirel.sdk.config.model;

import java.io.Serializable;

/**
 * AB 配置中的登录弹窗配置("login_popup")
 */
public class LoginPopup implements Serializable {
}
