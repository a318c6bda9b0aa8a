package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;
import com.selvirel.video.qkduser.view.activity.AboutUsActivity;
import com.selvirel.video.qkduser.view.activity.AccountActivity;
import com.selvirel.video.qkduser.view.activity.AdolescentModelHomeActivity;
import com.selvirel.video.qkduser.view.activity.AdolescentModelPasswordActivity;
import com.selvirel.video.qkduser.view.activity.BindMobileActivity;
import com.selvirel.video.qkduser.view.activity.BindTelephoneForQttLiveActivity;
import com.selvirel.video.qkduser.view.activity.BindWechatActivity;
import com.selvirel.video.qkduser.view.activity.CollectOrHistoryActivity;
import com.selvirel.video.qkduser.view.activity.GrievanceActivity;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.qkduser.view.activity.OfflineVideoActivity;
import com.selvirel.video.qkduser.view.activity.SetNicknameAndAvatarActivity;
import com.selvirel.video.qkduser.view.activity.SettingActivity;
import com.selvirel.video.qkduser.view.fragment.PersonFragment;

import java.util.Map;

public class Module_qkduserRouteTable implements RouteTable{
	@Override
	public void handle(Map<String, Class<?>> routes) {
		routes.put("qkan://app/offline_video", OfflineVideoActivity.class);
		routes.put("qkan://app/adolescent_model_home", AdolescentModelHomeActivity.class);
		routes.put("qkan://app/grievance", GrievanceActivity.class);
		routes.put("qkan://app/collect", CollectOrHistoryActivity.class);
		// The login and register paths share one target class, so the class alone cannot show
		// which was requested. The key string has to be kept if the screen must know.
		routes.put("qkan://app/account_login", LoginActivity.class);
		routes.put("qkan://app/account_register", LoginActivity.class);
		routes.put("qkan://app/account_setting", AccountActivity.class);
		routes.put("qkan://app/bind_tel_for_qtt_live", BindTelephoneForQttLiveActivity.class);
		// bind_tel_by_member goes to BindMobileActivity, while bind_tel_for_qtt_live above uses a
		// different class, so the two keys are not interchangeable.
		routes.put("qkan://app/bind_tel_by_member", BindMobileActivity.class);
		routes.put("qkan://app/set_nickname_avatar", SetNicknameAndAvatarActivity.class);
		// This is the only fragment entry in this table, so resolving it yields a class from the
		// fragment package rather than an activity.
		routes.put("qkan://app/fragment/person_fragment", PersonFragment.class);
		routes.put("qkan://app/about_us", AboutUsActivity.class);
		routes.put("qkan://app/adolescent_model_password", AdolescentModelPasswordActivity.class);
		routes.put("qkan://app/setting", SettingActivity.class);
		routes.put("qkan://app/bind_wechat", BindWechatActivity.class);
	}
}
