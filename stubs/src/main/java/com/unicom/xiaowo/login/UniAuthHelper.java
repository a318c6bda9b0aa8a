// Stand-in for China Unicom's one-tap login SDK (Xiaowo, com.unicom.xiaowo.login), which no registry serves. It
// answers from this device's SIM: the masked line number, and an access token that carries the number for the
// backend (the real token is exchanged by the backend with the carrier). Answers come on a worker thread.
package com.unicom.xiaowo.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class UniAuthHelper {

    private static UniAuthHelper instance;

    private final Context context;

    private UniAuthHelper(Context context) {
        this.context = context;
    }

    public static synchronized UniAuthHelper a(Context context) {
        if (instance == null || instance.context != context) {
            instance = new UniAuthHelper(context);
        }
        return instance;
    }

    /** The masked number: resultCode "0" with resultData {"mobile"}, or "1" with resultMsg. */
    public void c(String appId, String appKey, ResultListener listener) {
        answer(listener, false);
    }

    /** The login token: resultCode "0" with resultData {"access_token"}, or "1" with resultMsg. */
    public void a(String appId, String appKey, ResultListener listener) {
        answer(listener, true);
    }

    private void answer(final ResultListener listener, final boolean token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String number = lineNumber();
                JSONObject json = new JSONObject();
                try {
                    if (number == null) {
                        json.put("resultCode", "1").put("resultMsg", "无法获取本机号码");
                    } else {
                        JSONObject data = token
                                ? new JSONObject().put("access_token", "cucc." + Base64.encodeToString(number.getBytes(),
                                        Base64.NO_WRAP | Base64.URL_SAFE) + "." + UUID.randomUUID())
                                : new JSONObject().put("mobile", number.substring(0, 3) + "****" + number.substring(7));
                        json.put("resultCode", "0").put("resultMsg", "成功").put("resultData", data);
                    }
                } catch (JSONException e) {
                    // not reached: the keys are plain
                }
                listener.a(json.toString());
            }
        }).start();
    }

    /** The SIM's 11-digit line number, or null. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String lineNumber() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = tm == null ? null : tm.getLine1Number();
        if (number == null) {
            return null;
        }
        number = number.replaceAll("[^0-9]", "").replaceFirst("^86(?=\\d{11}$)", "");
        return number.length() == 11 ? number : null;
    }
}
