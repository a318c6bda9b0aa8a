package com.selvirel.video.qkdbase.video;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.selvirel.video.qkdbase.event.SystemVolumeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 播放器手势: 单击显示/隐藏控制栏, 双击暂停/继续, 横向滑动快进快退; 系统音量键取消静音
 */
public class PlayerTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    private final VideoPlayerLayout playerLayout;
    private final GestureDetector detector;
    private long seekStart = -1;
    private long seekTarget = -1;

    public PlayerTouchListener(VideoPlayerLayout playerLayout) {
        this.playerLayout = playerLayout;
        detector = new GestureDetector(playerLayout.getContext(), this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && seekTarget >= 0) {
            playerLayout.seekTo(seekTarget);
            seekStart = seekTarget = -1;
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        seekStart = -1;
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        playerLayout.toggleController();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        playerLayout.togglePlay();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float dx = e2.getX() - e1.getX();
        long duration = playerLayout.getDuration();
        if (duration <= 0 || playerLayout.getWidth() == 0 || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
            return false;
        }
        if (seekStart < 0) {
            seekStart = playerLayout.getPosition();
        }
        seekTarget = Math.max(0, Math.min(duration, seekStart + (long) (dx / playerLayout.getWidth() * duration)));
        playerLayout.showProgress(seekTarget, duration);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemVolumeEvent(SystemVolumeEvent event) {
        playerLayout.onSystemVolume(event.getEvent());
    }
}
