/*
 * A started service whose only work is returning START_STICKY, which asks the system to recreate
 * it after its process is killed. Binding is refused by returning null.
 */
package com.selvirel.video.qkdbase.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 保活辅助服务（API 26 以下由主页启动）：以 START_STICKY 运行，进程被回收后由系统重新拉起
 */
public class MyKeepAliveAssistantService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
