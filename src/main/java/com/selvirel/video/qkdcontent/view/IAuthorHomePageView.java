/*
 * Callbacks through which the author home page presenter delivers the profile and the results of
 * follow and unfollow actions to the screen.
 */
package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.user.model.Author;

public interface IAuthorHomePageView {

    void showAuthorInfo(Author author);

    void onLoadError(int code, String msg);

    void onFollowSuccess();

    void onFollowError(int code, String msg);

    void onUnfollowSuccess();

    void onUnfollowError(int code, String msg);
}
