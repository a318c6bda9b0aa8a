package com.selvirel.video.qkdcontent.view.activity;

import android.os.Bundle;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;

/**
 * The small-video screen a push opens: the video is loaded by its id (extra_news_video_id); going back from a
 * push that started the app opens the main screen.
 * Deeplink：qkan://app/small_video_detail_for_push?extra_news_video_id=...
 */
@Route("qkan://app/small_video_detail_for_push")
public class SmallVideoDetailForPushActivity extends SmallVideoDetailActivity {

    private static final int FROM_PUSH = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These extras must be on the intent before super.onCreate, since the fragment reads them:
        // load by id only, and count as opened from a push.
        getIntent().putExtra("extra_news_id_only", true).putExtra("extra_news_from", FROM_PUSH);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Only when the push started the app is this the task's root. The main screen opens first,
        // so going back does not leave the app.
        if (isTaskRoot()) {
            Router.build("qkan://app/main").go(this);
        }
        super.onBackPressed();
    }
}
