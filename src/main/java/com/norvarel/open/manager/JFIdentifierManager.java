package com.norvarel.open.manager;

import android.content.Context;
import android.text.TextUtils;

import com.selvirel.util.ContextUtil;

import java.lang.reflect.Method;

/**
 * The device's OAID (the anonymous advertising id of Chinese ROMs). Read through the ROM's identifier
 * provider (MIUI's com.android.id.impl.IdProviderImpl); null where the ROM offers none.
 */
public class JFIdentifierManager {

    private static final JFIdentifierManager INSTANCE = new JFIdentifierManager();

    private String oaid;

    public static JFIdentifierManager getInstance() {
        return INSTANCE;
    }

    /**
     * An empty or null result is not cached, so each call retries the read until the ROM returns
     * an id.
     */
    public synchronized String getOaid() {
        if (TextUtils.isEmpty(oaid)) {
            oaid = readOaid(ContextUtil.getContext());
        }
        return oaid;
    }

    private static String readOaid(Context context) {
        if (context == null) {
            return null;
        }
        // Any failure (class or method absent, invoke error) means no OAID.
        try {
            Class<?> provider = Class.forName("com.android.id.impl.IdProviderImpl");
            Method getOaid = provider.getMethod("getOAID", Context.class);
            Object value = getOaid.invoke(provider.newInstance(), context);
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
