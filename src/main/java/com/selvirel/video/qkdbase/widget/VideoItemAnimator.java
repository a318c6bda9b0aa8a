package com.selvirel.video.qkdbase.widget;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The feed list's item animator (FrescoRecyclerView installs it; the feed tunes its durations).
 */
public class VideoItemAnimator extends DefaultItemAnimator {
}
