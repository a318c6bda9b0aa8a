package com.selvirel.video.qkdbase.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A screen with a title bar over the layout of getLayoutId(). onCreate binds the views (ButterKnife), puts the
 * screen on EventBus when it has @Subscribe methods, then runs initStatusBar, initTitle, initData, initWidgets,
 * initView, onAfterInit and reportAndOpenMain. A swipe from the left edge closes it unless isSwipeBackEnabled()
 * is false.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private View titleBar;
    private TextView titleView;
    private View loadingView;
    private ViewGroup contentView;
    private Unbinder unbinder;
    private int statusBarColorRes = android.R.color.white;
    private boolean statusBarLightMode = true;
    private final SwipeBackHelper swipeBack = new SwipeBackHelper();
    /**
     * Subclasses create it; onDestroy drops its pending work.
     */
    protected WeakHandler weakHandler;

    /**
     * The layout that is inflated into the base content frame under the title bar.
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout holds the title bar, the loading view and the content frame; the
        // subclass layout goes into the frame.
        setContentView(R.layout.activity_base);
        titleBar = findViewById(R.id.base_title_bar);
        titleView = findViewById(R.id.base_title);
        loadingView = findViewById(R.id.base_loading);
        contentView = findViewById(R.id.base_content);
        getLayoutInflater().inflate(getLayoutId(), contentView, true);
        // The content was added after the loading view, so this keeps the loading view on top of
        // it.
        loadingView.bringToFront();
        findViewById(R.id.base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Binding happens after the subclass layout is inflated, so its views can be found.
        unbinder = ButterKnife.bind(this);
        // EventBus throws for a class with no @Subscribe methods, so every screen can try to
        // register.
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // no @Subscribe methods: nothing to receive
        }
        // Views are bound before any init step runs. reportAndOpenMain comes last because it may
        // finish the screen.
        initStatusBar();
        initTitle();
        initData();
        initWidgets();
        initView();
        onAfterInit();
        reportAndOpenMain();
    }

    @Override
    protected void onDestroy() {
        // Unregister before unbinding, so no event reaches the screen after its views are cleared.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /** Default: a white status bar with dark icons. */
    public void initStatusBar() {
        setStatusBarColor(android.R.color.white);
        setStatusBarMode(true);
    }

    /** Default: the title bar with a back button and no title. */
    public void initTitle() {
        clearTitle();
    }

    protected void initData() {
    }

    /** Subclasses call this at the end of initData(): the data is read, the content shows. */
    protected void afterInitData() {
        showContent();
    }

    protected void initWidgets() {
    }

    protected void initView() {
    }

    /** Runs once the init steps are done. */
    protected void onAfterInit() {
    }

    /** Last step of onCreate; screens opened from outside the app (shortcuts, pushes) report and open the main screen here. */
    protected void reportAndOpenMain() {
    }

    /**
     * The default is true; the entry and push hop screens turn it off.
     */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * initTitle calls this. Subclasses override it to set their own title or to hide the bar.
     */
    public void clearTitle() {
        setTitleText("");
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /** Hides the loading state and shows the content. */
    public void showContent() {
        hideLoading();
        contentView.setVisibility(View.VISIBLE);
    }

    /** lightMode: dark icons on a light status bar. */
    public void setStatusBarMode(boolean lightMode) {
        // This is saved before the version check, so refreshStatusBar can restore it on any API
        // level.
        statusBarLightMode = lightMode;
        // Light status bar icons exist from API 23 (M); older versions keep their current icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit changes; all other system UI flags are kept.
            flags = lightMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    public void setStatusBarColor(int colorRes) {
        statusBarColorRes = colorRes;
        // The colour can be applied from API 21, but the resource is stored on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }

    /** Applies the last status bar colour and mode again (after a child screen changed them). */
    public void refreshStatusBar() {
        setStatusBarColor(statusBarColorRes);
        setStatusBarMode(statusBarLightMode);
    }

    /** The create step failed: close the screen. */
    protected void handleCreateFailure() {
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finished swipe consumes the event, so the content never sees the up.
        if (isSwipeBackEnabled() && swipeBack.onTouchEvent(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
