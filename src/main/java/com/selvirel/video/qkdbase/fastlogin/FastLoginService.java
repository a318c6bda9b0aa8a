/*
 * Gets the device's phone number and a login token from one of two carrier SDK helpers, choosing a
 * cucc path or a cmcc path by operator type. requestPhoneNumber builds both helpers and reads
 * operator and network codes into operatorType and networkType. It then asks the chosen helper for
 * the number, and the asynchronous listener stores phoneNumber and phoneValid on this shared
 * singleton. authorize, getProtocolUrl and the getters read that state, so they should follow
 * requestPhoneNumber; before it, operatorType is "unknown" and routing falls to the cmcc path.
 * Each path checks READ_PHONE_STATE before calling a helper.
 */
package com.selvirel.video.qkdbase.fastlogin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.selvirel.video.qkdbase.fastlogin.callback.FastLoginAuthCallback;
import com.selvirel.video.qkdbase.fastlogin.callback.FastLoginPhoneCallback;
import com.selvirel.video.qkdbase.fastlogin.config.LoginConfig;
import com.selvirel.video.qkdbase.fastlogin.util.LoginKitUtils;
import com.unicom.xiaowo.login.ResultListener;
import com.unicom.xiaowo.login.UniAuthHelper;

import org.json.JSONObject;

/**
 * One instance holds the helpers and the detected operator, network and phone state for every
 * caller, and SDK listener callbacks overwrite these fields.
 */
public class FastLoginService implements IFastLoginService {

    // 运营商中文描述数组 [未知，移动，联通，电信]
    private static final String[] operatorLabels = new String[]{"未知", "移动", "联通", "电信"};

    // 网络类型描述数组 [未知，数据流量，纯WiFi，流量+WiFi]
    private static final String[] networkLabels = new String[]{"未知", "数据流量", "纯WiFi", "流量+WiFi"};

    // 运营商英文描述数组 [未知，chinamobile(移动)，chinaunicom(联通)，chinatelecom(电信)]
    private static final String[] operatorKeys = new String[]{"unknown", "chinamobile", "chinaunicom", "chinatelecom"};

    // 运营商类型描述数组 [未知，cmcc(移动)，cucc(联通)，ctcc(电信)]
    private static final String[] operatorTypes = new String[]{"unknown", "cmcc", "cucc", "ctcc"};

    // 网络类型描述数组 [未知，mobile(流量)，wifi(wifi)，mobile + wifi(流量+wifi)]
    private static final String[] networkTypes = new String[]{"unknown", "mobile", "wifi", "mobile + wifi"};

    private static final String TAG = FastLoginService.class.getSimpleName();

    private AuthnHelper authnHelper;
    private UniAuthHelper uniAuthHelper;

    /**
     * Set only inside SDK listeners, so it stays false until the first phone request returns a
     * success.
     */
    private boolean phoneValid;
    /**
     * Holds the last number stored on success; a later failed request does not clear it, so check
     * isPhoneValid before trusting it.
     */
    private String phoneNumber = "";
    /**
     * Starts as "unknown"; only the value "cucc" selects the cucc branches, so "unknown" and
     * "ctcc" both take the cmcc branches.
     */
    private String operatorType = operatorTypes[0];
    private String networkType = networkTypes[0];

    private FastLoginService() {

    }

    private static IFastLoginService instance;

    /**
     * Double-checked locking creates the instance lazily, and the inner null check keeps two first
     * callers from building two instances.
     */
    public static IFastLoginService getInstance() {
        if (instance == null) {
            synchronized (FastLoginService.class) {
                if (instance == null) {
                    instance = new FastLoginService();
                }
            }
        }
        return instance;
    }

    @Override
    public void prefetchPhoneNumber(Context context) {
        // Runs the same detection and request with no callback, so the results only land in the
        // fields for later getters.
        requestPhoneNumber(context, null);
    }

    /**
     * 请求手机号。
     */
    @Override
    public void requestPhoneNumber(Context context, final FastLoginPhoneCallback callback) {
        if (context == null) {
            return;
        }
        // Both helpers are rebuilt from the application context on every request, so no Activity
        // context is kept by this singleton.
        authnHelper = AuthnHelper.a(context.getApplicationContext());
        uniAuthHelper = UniAuthHelper.a(context.getApplicationContext());
        // Must run before the branch below, because that branch reads the operatorType this call
        // sets.
        updateNetworkInfo(context.getApplicationContext());
        // For example, an operatortype of "2" maps to operatorTypes[2] = "cucc" and takes the cucc
        // request; any other value takes the cmcc request.
        if (FastLoginService.this.operatorTypes[2].equals(operatorType)) {
            requestUnicomPhone(context.getApplicationContext(), callback);
        } else {
            requestCmccPhone(context.getApplicationContext(), callback);
        }

    }

    private void updateNetworkInfo(Context context) {
        // On an early return here, operatorType and networkType keep whatever values they already
        // had.
        if (authnHelper == null || context == null) {
            return;
        }
        try {
            JSONObject obj = authnHelper.b(context);
            if (obj == null) {
                return;
            }
            if (LoginConfig.getInstance().isDebug()) {
                Log.d(TAG, "getNetAndOprate obj :" + (obj == null ? "null" : obj.toString()));
            }
            if (obj.has("operatortype")) {
                int operatortype = LoginKitUtils.parseInt(obj.optString("operatortype"));
                // Codes outside the array are ignored: "3" gives "ctcc", but "5" or a negative
                // value leaves the previous operatorType unchanged.
                if ((operatortype >= 0) && (operatortype < operatorTypes.length)) {
                    operatorType = operatorTypes[operatortype];
                }
            }
            if (obj.has("networktype")) {
                int networktype = LoginKitUtils.parseInt(obj.optString("networktype"));
                // Same index mapping: "3" gives "mobile + wifi", and an out-of-range code keeps
                // the old networkType.
                if ((networktype >= 0) && (networktype < networkTypes.length)) {
                    networkType = networkTypes[networktype];
                }
            }
            if (LoginConfig.getInstance().isDebug()) {
                Log.d(TAG, "operatortype:" + operatorType + ",networktype:" + networkType);
            }
        } catch (Exception ex) {
            // Errors are swallowed, so any field already updated before the exception stays
            // updated.
            ex.printStackTrace();
        }
    }

    /**
     * 获取联通手机号
     */
    public void requestUnicomPhone(Context context, final FastLoginPhoneCallback callback) {
        if (context == null) {
            return;
        }
        if (uniAuthHelper == null) {
            uniAuthHelper = UniAuthHelper.a(context.getApplicationContext());
        }
        // On API 23 and above without READ_PHONE_STATE, the callback gets code 200005 and the
        // helper is never called; below API 23 the condition is false and the request proceeds.
        if (Build.VERSION.SDK_INT >= 23
                && (Build.VERSION.SDK_INT < 23
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            if (callback != null) {
                callback.onPhoneResult(operatorType, 200005, "用户未授权READ_PHONE_STATE权限", "");
            }
        } else {
            if (LoginConfig.getInstance().isDebug()) {
                Log.d(TAG, "cuccGetMobile appid :" + LoginConfig.getInstance().getCuccAppId());
            }

            uniAuthHelper.c(LoginConfig.getInstance().getCuccAppId(), LoginConfig.getInstance().getCuccAppKey(), new ResultListener() {
                @Override
                public void a(String result) {
                    if (LoginConfig.getInstance().isDebug()) {
                        Log.d(TAG, "cuccGetMobile :" + result == null ? "null" : result.toString());
                    }
                    // These defaults reach the callback when the result string cannot be parsed.
                    int resultCode = -1;
                    String resultMsg = "";
                    String phoneNumber = "";
                    try {
                        JSONObject obj = new JSONObject(result);
                        resultCode = LoginKitUtils.parseInt(obj.optString("resultCode"));
                        resultMsg = obj.optString("resultMsg");
                        String resultData = obj.optString("resultData");
                        // The phoneNumber field is overwritten whenever the code is 0 and
                        // resultData is present, even if "mobile" is empty; phoneValid below
                        // additionally requires a non-empty number.
                        if (resultCode == 0 && !TextUtils.isEmpty(resultData)) {
                            phoneNumber = new JSONObject(resultData).optString("mobile");
                            FastLoginService.this.phoneNumber = phoneNumber;
                        }
                        if (resultCode == 0 && !TextUtils.isEmpty(phoneNumber)) {
                            FastLoginService.this.phoneValid = true;
                        } else {
                            FastLoginService.this.phoneValid = false;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        resultCode = -1;
                        resultMsg = "";
                        phoneNumber = "";
                    }
                    if (callback != null) {
                        // The callback receives the operatorType detected at request time, not a
                        // fixed "cucc".
                        callback.onPhoneResult(operatorType, resultCode, resultMsg, phoneNumber);
                    }
                }
            });
        }
    }

    /**
     * 获取移动手机号
     */
    public void requestCmccPhone(Context context, final FastLoginPhoneCallback callback) {
        if (context == null) {
            return;
        }
        if (authnHelper == null) {
            authnHelper = AuthnHelper.a(context.getApplicationContext());
        }
        // Same permission gate as the cucc path: without the permission on API 23+, the callback
        // gets 200005 and no SDK call is made.
        if (Build.VERSION.SDK_INT >= 23
                && (Build.VERSION.SDK_INT < 23
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            if (callback != null) {
                callback.onPhoneResult(operatorType, 200005, "用户未授权READ_PHONE_STATE权限", "");
            }
        } else {
            if (LoginConfig.getInstance().isDebug()) {
                Log.d(TAG, "cmccGetMobile appid :" + LoginConfig.getInstance().getCmccAppId());
            }
            authnHelper.c(LoginConfig.getInstance().getCmccAppId(), LoginConfig.getInstance().getCmccAppKey(), new TokenListener() {
                @Override
                public void a(JSONObject jsonObject) {
                    if (LoginConfig.getInstance().isDebug()) {
                        Log.d(TAG, "cmccGetMobile :" + jsonObject == null ? "null" : jsonObject.toString());
                    }
                    int resultCode = -1;
                    String resultMsg = "";
                    String phoneNumber = "";
                    // A null response skips parsing and the code swap, so the callback gets -1
                    // with empty message and number.
                    if (jsonObject != null) {
                        try {
                            resultCode = jsonObject.optInt("resultCode", -1);
                            resultMsg = jsonObject.optString("desc");
                            phoneNumber = jsonObject.optString("securityphone", "");
                            // Only code 103000 with a non-empty "securityphone" marks the number
                            // valid; other codes set phoneValid false but keep the old stored
                            // number.
                            if ((resultCode == 103000) && !TextUtils.isEmpty(phoneNumber)) {
                                FastLoginService.this.phoneValid = true;
                                FastLoginService.this.phoneNumber = phoneNumber;
                            } else {
                                FastLoginService.this.phoneValid = false;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            resultMsg = "";
                            phoneNumber = "";
                            resultCode = -1;
                        }
                        // 移动的成功码103000与通用成功码0互换
                        if (resultCode == 103000) {
                            // After the swap, callers of either path can read 0 as success, and a
                            // raw 0 from this SDK is not mistaken for it.
                            resultCode = 0;
                        } else if (resultCode == 0) {
                            resultCode = 103000;
                        }
                    }
                    if (callback != null) {
                        callback.onPhoneResult(operatorType, resultCode, resultMsg, phoneNumber);
                    }
                }
            });
        }
    }

    /**
     * 手机号是否有效。
     */
    @Override
    public boolean isPhoneValid() {
        return phoneValid;
    }

    /**
     * 获取手机号码。
     */
    @Override
    public String getPhoneNumber() {
        // May hold a number from an earlier successful request even when isPhoneValid is now
        // false.
        return phoneNumber;
    }

    /**
     * 获取现在的运营商类型。
     */
    @Override
    public String getOperatorType() {
        // Reflects the last successful code mapping in updateNetworkInfo, or "unknown" if none has
        // happened.
        return operatorType;
    }

    /**
     * 获取现在的网络类型。
     */
    @Override
    public String getNetworkType() {
        return networkType;
    }

    /**
     * 获取协议链接。必须在requestPhoneNumber之后才调用有效。内部判断了cmcc或者cucc返回内容。
     */
    @Override
    public String getProtocolUrl() {
        // Chooses the agreement link from the last detected operator; before any request,
        // operatorType is "unknown", so the cmcc link is returned.
        if (FastLoginService.this.operatorTypes[2].equals(operatorType)) {
            return "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
        } else {
            return "https://wap.cmpassport.com/resources/html/contract.html";
        }
    }

    /**
     * @param context:Context
     * @param callback:回调函数，可以在这里捕获到authorize后的相关数据。
     */
    @Override
    public void authorize(Context context, FastLoginAuthCallback callback) {
        // With a null callback nothing is reported; with a null context the callback gets -1 and
        // "context is null".
        if (context == null || callback == null) {
            if (callback != null) {
                callback.onAuthResult(-1, "", operatorType, "context is null");
            }
            return;
        }
        if (FastLoginService.this.operatorTypes[2].equals(operatorType)) {
            unicomAuthorize(context, callback);
        } else {
            cmccAuthorize(context, callback);
        }
    }

    /**
     * Relies on authorize having rejected a null context, since the context is used here without a
     * check.
     */
    private void unicomAuthorize(Context context, FastLoginAuthCallback callback) {
        if (uniAuthHelper == null) {
            uniAuthHelper = UniAuthHelper.a(context.getApplicationContext());
        }
        if (Build.VERSION.SDK_INT >= 23
                && (Build.VERSION.SDK_INT < 23
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            if (callback != null) {
                // This path always reports "cucc" as the operator, whatever operatorType currently
                // holds.
                callback.onAuthResult(-1, "", operatorTypes[2], "用户未授权READ_PHONE_STATE权限");
            }
        } else {
            uniAuthHelper.a(LoginConfig.getInstance().getCuccAppId(), LoginConfig.getInstance().getCuccAppKey(), new ResultListener() {
                @Override
                public void a(String result) {
                    if (LoginConfig.getInstance().isDebug()) {
                        Log.d(TAG, "cuccLogin result :" + result);
                    }
                    try {
                        JSONObject obj = new JSONObject(result);
                        String resultInt = obj.optString("resultCode");
                        String resultString = obj.optString("resultMsg");
                        String resultData = obj.optString("resultData");
                        String resultToken = "";
                        if (!TextUtils.isEmpty(resultData)) {
                            resultToken = new JSONObject(resultData).optString("access_token");
                        }
                        if (callback != null) {
                            // Integer.valueOf throws on an empty or non-numeric resultCode, and
                            // control falls to the catch and then the -1 fallback below; the
                            // return keeps the callback from firing twice.
                            callback.onAuthResult(Integer.valueOf(resultInt), resultToken, FastLoginService.this.operatorTypes[2], resultString);
                            return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (callback != null) {
                        // Reached only after a parse or conversion error, because a non-null
                        // callback returns above on success.
                        callback.onAuthResult(-1, "", operatorTypes[2], "联通授权异常");
                    }
                }
            });
        }
    }

    /**
     * Like unicomAuthorize, this relies on authorize's null-context check before context is used.
     */
    private void cmccAuthorize(Context context, FastLoginAuthCallback callback) {
        if (authnHelper == null) {
            authnHelper = AuthnHelper.a(context.getApplicationContext());
        }
        if (Build.VERSION.SDK_INT >= 23
                && (Build.VERSION.SDK_INT < 23
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            if (callback != null) {
                callback.onAuthResult(-1, "", operatorType, "用户未授权READ_PHONE_STATE权限");
            }
        } else {
            authnHelper.a(LoginConfig.getInstance().getCmccAppId(), LoginConfig.getInstance().getCmccAppKey(), new TokenListener() {
                @Override
                public void a(JSONObject json) {
                    if (LoginConfig.getInstance().isDebug()) {
                        Log.d(TAG, "cmccLogin :" + (json == null ? "null" : json.toString()));
                    }
                    if (json != null) {
                        try {
                            // Unlike requestCmccPhone, this code goes to the callback as the SDK
                            // returned it, with no 103000/0 swap.
                            int result = json.optInt("resultCode", -1);
                            String msg = json.optString("resultDesc", "");
                            String resultToken = json.optString("token", "");
                            if (callback != null) {
                                callback.onAuthResult(result, resultToken, FastLoginService.this.operatorType, msg);
                                // Returning here stops the fallback failure callback from also
                                // firing.
                                return;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        // Reached when the response is null or reading it throws.
                        callback.onAuthResult(-1, "", operatorType, "移动授权失败");
                    }
                }
            });
        }
    }
}
