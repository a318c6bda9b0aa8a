// Stand-in for China Unicom's one-tap login SDK (Xiaowo) callback, which no registry serves.
package com.unicom.xiaowo.login;

public interface ResultListener {

    /** The SDK's answer as a JSON string ("resultCode", "resultMsg", "resultData"). */
    void a(String result);
}
