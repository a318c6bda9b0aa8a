package com.selvirel.video.qkdbase.video;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 移动网络下的信号强度 (0-4, 非移动网络为 -1), 随播放质量一起上报
 */
public class PhoneSignalManager extends PhoneStateListener {

    private static volatile PhoneSignalManager instance;

    private boolean listening;
    private int signalLevel = -1;

    public static PhoneSignalManager getInstance() {
        if (instance == null) {
            synchronized (PhoneSignalManager.class) {
                if (instance == null) {
                    instance = new PhoneSignalManager();
                }
            }
        }
        return instance;
    }

    private PhoneSignalManager() {
        EventBus.getDefault().register(this);
        update();
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        update();
    }

    private void update() {
        Context context = ContextUtil.getContext();
        TelephonyManager manager = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return;
        }
        boolean mobile = NetworkUtil.isMobileNetwork(context);
        if (mobile != listening) {
            listening = mobile;
            manager.listen(this, mobile ? LISTEN_SIGNAL_STRENGTHS : LISTEN_NONE);
        }
        if (!mobile) {
            signalLevel = -1;
        }
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        signalLevel = signalStrength.getLevel();
    }
}
