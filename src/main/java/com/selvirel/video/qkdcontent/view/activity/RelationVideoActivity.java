/*
 * Lists the videos related to the one whose id arrived in extra_key_video_id, and opens a picked
 * one on the detail page. RelationVideoPresenter owns the list that VideoRowAdapter draws; it
 * loads that list and calls showVideos back. The tip line shows loading, empty or failed, and
 * tapping it retries. Scrolling near the end asks for more rows, and a full-screen play event of
 * type 0 closes the page.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.event.NewFullScreenVideoEvent;
import com.selvirel.video.qkdbase.event.RelationVideoSelectedEvent;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.presenter.impl.RelationVideoPresenter;
import com.selvirel.video.qkdcontent.view.adapter.VideoRowAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * 播放器里点"相关视频"打开(extra_key_video_id): 相关视频列表, 点一个去详情页播放
 */
@Route("qkan://app/relation_video_activity")
public class RelationVideoActivity extends BaseActivity {

    private RelationVideoPresenter presenter;
    private VideoRowAdapter adapter;
    private TextView tipView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_rows;
    }

    @Override
    public void initTitle() {
        setTitleText(getString(R.string.relation_video_title));
    }

    @Override
    protected void initView() {
        presenter = new RelationVideoPresenter(this);
        tipView = findViewById(R.id.tv_video_rows_tip);
        // Tapping the tip runs the whole load again, which is how a failed or empty first load
        // gets retried.
        tipView.setOnClickListener(v -> load());
        RecyclerView recyclerView = findViewById(R.id.rv_video_rows);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter draws the presenter's own list, so showVideos only has to notify it that the
        // list changed.
        adapter = new VideoRowAdapter(this, presenter.getVideos());
        adapter.setOnItemClickListener(this::open);
        adapter.setOnTitleClickListener(this::open);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only downward scrolls count. With 20 rows, the request fires once position 18 is
                // visible. The check runs on every scroll step, so loadMore can be called several
                // times in a row.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
                    presenter.loadMore();
                }
            }
        });
        load();
    }

    private void load() {
        tipView.setText(R.string.video_rows_loading);
        tipView.setVisibility(View.VISIBLE);
        presenter.load(getIntent().getStringExtra("extra_key_video_id"));
    }

    private void open(int position) {
        // The position indexes the presenter's list directly, which is the same list the adapter
        // draws.
        VideoItemModel item = presenter.getVideos().get(position);
        EventBus.getDefault().post(new RelationVideoSelectedEvent());
        Router.build("qkan://app/video_detail").with("extra_news_item_model", item).go(this);
    }

    public void showVideos(List<VideoItemModel> videos, boolean failed) {
        adapter.notifyDataSetChanged();
        // The tip stays visible only when the list is empty, and its text then depends on the
        // flag. A failed load that leaves rows on screen therefore just hides the tip.
        tipView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        tipView.setText(failed ? R.string.video_rows_failed : R.string.video_rows_empty);
    }

    @Subscribe
    public void onVideoPlayEvent(NewFullScreenVideoEvent event) {
        // Only type 0 closes this page; other full-screen events leave it open.
        if (event.type == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
