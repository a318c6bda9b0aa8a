package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;
import com.selvirel.video.qkdcontent.view.activity.AuthorHomePageActivity;
import com.selvirel.video.qkdcontent.view.activity.FollowListActivity;
import com.selvirel.video.qkdcontent.view.activity.FollowingAuthorsVideoListActivity;
import com.selvirel.video.qkdcontent.view.activity.FullscreenCommentActivity;
import com.selvirel.video.qkdcontent.view.activity.LabelVideoListActivity;
import com.selvirel.video.qkdcontent.view.activity.LockScreenVideoActivity;
import com.selvirel.video.qkdcontent.view.activity.RelationVideoActivity;
import com.selvirel.video.qkdcontent.view.activity.SmallVideoDetailActivity;
import com.selvirel.video.qkdcontent.view.activity.SmallVideoDetailForPushActivity;
import com.selvirel.video.qkdcontent.view.activity.UploadVideoActivity;
import com.selvirel.video.qkdcontent.view.activity.VideoDetailActivity;
import com.selvirel.video.qkdcontent.view.fragment.CareFullyVideoFragment;
import com.selvirel.video.qkdcontent.view.fragment.H5WebFragment;
import com.selvirel.video.qkdcontent.view.fragment.LabelVideoFragment;
import com.selvirel.video.qkdcontent.view.fragment.NovelWebFragment;
import com.selvirel.video.qkdcontent.view.fragment.SmallVideoFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoDetailFeedFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoDetailFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoSimpleMenuFragment;

import java.util.Map;

public class Module_qkdcontentRouteTable implements RouteTable{
	/**
	 * Needs a non-null map that accepts writes; a null argument makes the first put throw
	 * NullPointerException before any route is stored.
	 */
	@Override
	public void handle(Map<String, Class<?>> routes) {
		routes.put("qkan://app/fragment/carefully_fragment", CareFullyVideoFragment.class);
		routes.put("qkan://app/fragment/video_detail_fragment", VideoDetailFragment.class);
		// small_video_detail and small_video_detail_for_push are two distinct whole-string keys
		// for two different classes. A lookup must use the exact path, because one key being a
		// prefix of another gives no match.
		routes.put("qkan://app/small_video_detail", SmallVideoDetailActivity.class);
		routes.put("qkan://app/follow_list", FollowListActivity.class);
		routes.put("qkan://app/fragment/novel_fragment", NovelWebFragment.class);
		routes.put("qkan://app/fragment/fragment_label_video", LabelVideoFragment.class);
		routes.put("qkan://app/author_home_page", AuthorHomePageActivity.class);
		routes.put("qkan://app/fragment/video_detail_feed_fragment", VideoDetailFeedFragment.class);
		routes.put("qkan://app/fragment/small_video_fragment", SmallVideoFragment.class);
		routes.put("qkan://app/lock_screen_video_activity", LockScreenVideoActivity.class);
		routes.put("qkan://app/following_authors_video_list", FollowingAuthorsVideoListActivity.class);
		routes.put("qkan://app/label_video_list", LabelVideoListActivity.class);
		routes.put("qkan://app/video_detail", VideoDetailActivity.class);
		// Like the other fragment paths, this key carries the fragment/ segment. Removing it would
		// make the path collide with nothing here but would no longer match callers that look it
		// up with the segment.
		routes.put("qkan://app/fragment/h5_web_fragment", H5WebFragment.class);
		routes.put("qkan://app/upload_video", UploadVideoActivity.class);
		// The key ends in video_fragment but maps to VideoSimpleMenuFragment, so the class a
		// lookup returns cannot be inferred from the path text.
		routes.put("qkan://app/fragment/video_fragment", VideoSimpleMenuFragment.class);
		routes.put("qkan://app/small_video_detail_for_push", SmallVideoDetailForPushActivity.class);
		routes.put("qkan://app/fullscreen_comment_activity", FullscreenCommentActivity.class);
		routes.put("qkan://app/relation_video_activity", RelationVideoActivity.class);
	}
}
