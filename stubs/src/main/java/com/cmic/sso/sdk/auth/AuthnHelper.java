// Stand-in for China Mobile's one-tap login SDK (CMCC SSO, com.cmic.sso.sdk), which no registry serves. It answers
// from this device's SIM: the masked line number, and a login token that carries the number for the backend (the
// real token is exchanged by the backend with the carrier). Answers come on a worker thread, as the SDK's do.
package com.cmic.sso.sdk.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AuthnHelper {

    private static final int SUCCESS = 103000;
    private static final int NO_NUMBER = 200010;
    private static AuthnHelper instance;

    private final Context context;

    private AuthnHelper(Context context) {
        this.context = context;
    }

    public static synchronized AuthnHelper a(Context context) {
        if (instance == null || instance.context != context) {
            instance = new AuthnHelper(context);
        }
        return instance;
    }

    /** "operatortype": 0 unknown, 1 China Mobile, 2 China Unicom, 3 China Telecom; "networktype": 0 none, 1 data, 2 Wi-Fi. */
    public JSONObject b(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String sim = tm == null || tm.getSimOperator() == null ? "" : tm.getSimOperator();
        int operator = sim.matches("4600[0247]|46008") ? 1 : sim.matches("4600[169]") ? 2 : sim.matches("4600[35]|46011") ? 3 : 0;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        int networkType = network == null || !network.isConnected() ? 0
                : network.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
        try {
            return new JSONObject().put("operatortype", String.valueOf(operator)).put("networktype", String.valueOf(networkType));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Pre-fetches the masked number: resultCode 103000 with "securityphone", or an error code with "desc". */
    public void c(String appId, String appKey, TokenListener listener) {
        // This stub ignores appId and appKey. The SDK uses them to identify the app to the
        // carrier.
        answer(listener, false);
    }

    /** Asks for the login token: resultCode 103000 with "token", or an error code with "resultDesc". */
    public void a(String appId, String appKey, TokenListener listener) {
        answer(listener, true);
    }

    private void answer(final TokenListener listener, final boolean token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String number = lineNumber(context);
                JSONObject json = new JSONObject();
                try {
                    if (number == null) {
                        json.put("resultCode", NO_NUMBER).put(token ? "resultDesc" : "desc", "无法获取本机号码");
                    } else if (token) {
                        json.put("resultCode", SUCCESS).put("resultDesc", "成功").put("token", "cmcc." + Base64.encodeToString(
                                number.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE) + "." + UUID.randomUUID());
                    } else {
                        json.put("resultCode", SUCCESS).put("desc", "成功")
                                .put("securityphone", number.substring(0, 3) + "****" + number.substring(7));
                    }
                } catch (JSONException e) {
                    json = null;
                }
                listener.a(json);
            }
        }).start();
    }

    /** The SIM's 11-digit line number, or null. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String lineNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = tm == null ? null : tm.getLine1Number();
        if (number == null) {
            return null;
        }
        number = number.replaceAll("[^0-9]", "").replaceFirst("^86(?=\\d{11}$)", "");
        return number.length() == 11 ? number : null;
    }
}
