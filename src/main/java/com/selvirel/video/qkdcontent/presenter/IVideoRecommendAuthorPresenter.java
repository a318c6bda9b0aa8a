package com.selvirel.video.qkdcontent.presenter;

/**
 * Authors to follow: the recommended ones, the followed ones (a paged list, or the feed header's row), follow and
 * unfollow.
 */
public interface IVideoRecommendAuthorPresenter {

    void loadRecommendAuthors();

    void follow(String authorId);

    void unfollow(String authorId);

    /**
     * refresh and loadMore page through the followed authors.
     */
    void refresh();

    void loadMore();

    boolean isRequesting();

    boolean isRefresh();

    /** The followed authors for the feed header. */
    void requestRecommendList(boolean fromCache);

    /** The author's new videos were seen. */
    void clearUpdate(String authorId);
}
