/*
 * Process-wide holder of the CPC SDK's ICliFactory. init creates the factory once from the
 * application context. createRequest creates it lazily, with the shared context and debug off,
 * when it is missing. release drops it, so the next request builds a new one.
 */
package com.selvirel.video.qkdbase.ad.cpc.loader;

import android.content.Context;

import com.iclicash.advlib.core.AdRequest;
import com.iclicash.advlib.core.ICliFactory;
import com.selvirel.util.ContextUtil;

/**
 * 持有cpc sdk的ICliFactory, 由它创建广告请求
 */
public class CpcAdFactory {

    private static final CpcAdFactory instance = new CpcAdFactory();

    private ICliFactory factory;

    private boolean debug;

    public static CpcAdFactory getInstance() {
        return instance;
    }

    public synchronized void init(Context context, boolean isDebug) {
        if (factory == null) {
            factory = new ICliFactory(context.getApplicationContext());
        }
        // The debug flag is updated on every init, even when the factory already exists.
        debug = isDebug;
    }

    public boolean isDebug() {
        return debug;
    }

    public synchronized AdRequest createRequest() {
        if (factory == null) {
            init(ContextUtil.getContext(), false);
        }
        return factory.getADRequest();
    }

    public synchronized void release() {
        factory = null;
    }
}
