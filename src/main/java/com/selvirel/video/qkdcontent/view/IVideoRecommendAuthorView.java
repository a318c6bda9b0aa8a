/*
 * Screen contract for recommended authors. showAuthors replaces the list and appendAuthors adds a
 * page, each with a noMore flag, alongside follow, unfollow, empty and refresh callbacks.
 */
package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.RecommendVideoAuthor;

import java.util.List;

public interface IVideoRecommendAuthorView {

    void showAuthors(List<Author> items, boolean noMore);

    void appendAuthors(List<Author> items, boolean noMore);

    void showError(int code, String msg);

    void showEmptyView();

    void showRecommendAuthors(List<RecommendVideoAuthor> authors);

    void showFollowError(int code, String msg);

    void onRefreshComplete();

    void hideLoadingState();

    void showUnfollowError(int code, String msg);
}
