package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;
import com.selvirel.video.qkdbase.activity.JumpActivity;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.activity.NetWorkErrorActivity;
import com.selvirel.video.qkdbase.activity.WebActivity;
import com.selvirel.video.qkdbase.activity.push.PushJumpTransitionActivity;
import com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity;
import com.selvirel.video.qkdbase.activity.shortcut.JumpSmallVideoFeedTransitionActivity;
import com.selvirel.video.qkdbase.activity.shortcut.JumpVideoFeedTransitionActivity;

import java.util.Map;

public class Module_qkdbaseRouteTable implements RouteTable{
	@Override
	public void handle(Map<String, Class<?>> routes) {
		// Map.put replaces any class already stored under the same key, so if another table writes
		// one of these paths into the same map, whichever handle runs last sets the target.
		routes.put("qkan://app/push_router_manager_activity", PushRouterManagerActivity.class);
		routes.put("qkan://app/main", MainActivity.class);
		routes.put("qkan://app/main_video", MainActivity.class);
		routes.put("qkan://app/main_small_video", MainActivity.class);
		routes.put("qkan://app/main_person", MainActivity.class);
		routes.put("qkan://app/jump_small_video_feed_transition_activity", JumpSmallVideoFeedTransitionActivity.class);
		routes.put("qkan://app/web_activity", WebActivity.class);
		routes.put("qkan://app/jump_video_feed_transition_activity", JumpVideoFeedTransitionActivity.class);
		routes.put("qkan://app/push_jump_transition_activity", PushJumpTransitionActivity.class);
		routes.put("qkan://app/network_error", NetWorkErrorActivity.class);
		routes.put("qkan://app/jump", JumpActivity.class);
	}
}
