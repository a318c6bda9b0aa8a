package com.selvirel.video.qkdcontent.presenter;

import android.content.Context;

import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;

import java.util.List;

/**
 * The small-video feed tab's data: refresh, next page, clicks, reports and preloads (names as callers use them).
 */
public interface ISmallVideoPresenter {

    /** Starts with an empty list. */
    void a();

    /** Loads the next page. */
    void b();

    /** Refreshes the list. */
    void c();

    /** The user chose the item at position. */
    void a(int position);

    VideoItemModel b(int position);

    /** The items from position on, with the list's pv id. */
    VideoListModel c(int position);

    /** The list's pager (its pv id). */
    Pager d();

    /** Sets the page the next load goes on from. */
    void f(int page);

    /** Puts model at position when it is another video; true when replaced. */
    boolean a(int position, VideoItemModel model);

    /** The page loaded last. */
    int e();

    List<VideoItemModel> f();

    /** Reports the item at position as shown. */
    void d(int position);

    /** Reports the item at position as clicked. */
    void e(int position);

    /** Preloads the visible videos. */
    void a(Context context, int totalItemCount, int firstVisibleItem, int lastVisibleItem);

    void onDestroy();
}
