package com.selvirel.video.qkdbase.activity.qqshare;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.selvirel.util.AppInitializeHelper;
import com.selvirel.video.qkdbase.activity.SwipeBackHelper;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.service.HeartUtil;
import com.selvirel.video.qkdbase.video.music.MusicFloatManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The template of the app's main screen: onCreate runs initVariables, sets the layout of getLayoutId(), binds the
 * views (ButterKnife), puts the screen on EventBus when it has @Subscribe methods, then runs initView, initData and
 * initPermissions.
 */
public abstract class BaseQQShareActivity extends AppCompatActivity {

    /**
     * The request code passed to the permission manager for the storage request.
     */
    private static final int REQUEST_STORAGE = 1003;

    /**
     * The main-thread handler made by initBaseComponents; onDestroy clears its queue.
     */
    protected Handler handler;
    private PermissionManager permissionManager;
    private Unbinder unbinder;
    private final SwipeBackHelper swipeBack = new SwipeBackHelper();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initVariables runs before the layout is set, so it cannot reach any view.
        initVariables();
        setContentView(getLayoutId());
        // Binding happens after setContentView, so the views exist.
        unbinder = ButterKnife.bind(this);
        // EventBus throws for a class with no @Subscribe methods, so every screen can try to
        // register.
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // no @Subscribe methods: nothing to receive
        }
        // The order is views, then data, then permissions.
        initView();
        initData();
        initPermissions();
    }

    protected void initVariables() {
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initPermissions();

    /**
     * Swipe back is off by default for these screens.
     */
    protected boolean isSwipeBackEnable() {
        return false;
    }

    /** The window draws under a see-through status bar. */
    protected void initWindowStyle() {
        // A translucent status bar is available from API 19 (KitKat).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** The main-thread handler and the permission helper. */
    protected void initBaseComponents() {
        // An existing handler is kept so tasks already posted stay queued; the permission manager
        // is recreated every time.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        permissionManager = new PermissionManager(this);
    }

    /** false: full screen, the status bar hidden. */
    protected void setStatusBarVisible(boolean visible) {
        if (visible) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void requestStoragePermission(PermissionManager.OnPermissionListener listener) {
        // Created here as well, in case initBaseComponents has not run.
        if (permissionManager == null) {
            permissionManager = new PermissionManager(this);
        }
        permissionManager.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without a manager, no request went through one, so there is nothing to forward.
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, false, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isSwipeBackEnable() && swipeBack.onTouchEvent(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Hides the floating windows (the music float) while a page covers the screen. */
    protected void hideFloatingViews() {
        MusicFloatManager.getInstance().hide();
    }

    /** The floating windows come back by themselves: the music float shows again when its video plays on. */
    protected void showFloatingViews() {
    }

    /** Asks the backend for the start-up data: the cold-start config (again when forced) and the heartbeat. */
    protected void requestInitData(boolean force) {
        // The cold-start request runs when forced or when the config is not ready yet; the
        // heartbeat is sent every time.
        if (force || !ColdStartManager.getInstance().isReady()) {
            ColdStartManager.getInstance().start(null);
        }
        HeartUtil.getInstance().requestHeart(this);
    }

    /** Runs the app's delayed initialisation once the screen is idle. */
    protected void initBackgroundTasks() {
        // The delayed init runs once; later calls skip it.
        if (!AppInitializeHelper.getInstance().isDelayInitialized()) {
            AppInitializeHelper.getInstance().runDelayInit();
        }
    }

    /** The create step failed: close the screen. */
    protected void handleCreateError() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregister first, so no event arrives while the views are being cleared.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            // A null token removes every pending callback and message.
            handler.removeCallbacksAndMessages(null);
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
