/*
 * Actions of an author page: load the author's info, follow and unfollow.
 */
package com.selvirel.video.qkdcontent.presenter;

public interface IAuthorHomePagePresenter {

    void loadAuthorInfo(String authorId);

    void followAuthor(String authorId);

    void unfollowAuthor(String authorId);
}
