// Stand-in for the CPC ad SDK (com.iclicash.advlib): the banner view that shows one ad. Plain: the ad's title over
// a cover area (frame > column > [cover, title row], the SDK's layout); shown once laid out, a tap is a click that
// opens the ad's page.
package com.iclicash.advlib.ui.banner;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iclicash.advlib.core.AdRequest;
import com.iclicash.advlib.core.ICliBundle;
import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.core.MaterialAdapter;

public class ADBanner extends FrameLayout {

    private static final int EVENT_CLICK = 1;

    private ICliUtils.BannerStateListener stateListener;

    public ADBanner(Context context) {
        super(context);
    }

    public ADBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdRequest(AdRequest request) {
        // the plain banner reports to no ad server, so it needs nothing from the request
    }

    public void setStateListener(ICliUtils.BannerStateListener listener) {
        stateListener = listener;
    }

    public void UpdateView(ICliBundle bundle) {
        removeAllViews();
        Context context = getContext();
        TextView title = new TextView(context);
        title.setText(bundle.title);
        RelativeLayout titleRow = new RelativeLayout(context);
        titleRow.addView(title);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(new ImageView(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        column.addView(titleRow);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(column);
        addView(frame);
        MaterialAdapter adapter = new MaterialAdapter(bundle);
        setOnClickListener(view -> {
            adapter.doClick(view);
            if (stateListener != null) {
                stateListener.onADEventTriggered(EVENT_CLICK, new Bundle());
            }
        });
        post(() -> {
            adapter.onShowedReport();
            if (stateListener != null) {
                stateListener.onADDeliveredResult(true, null);
                stateListener.onADShown();
            }
        });
    }
}
