/*
 * Handles callbacks from the push framework: client id registration, pass-through messages, data
 * messages that come with their own PendingIntent, and notification clicks. Each message is parsed
 * by PushHelper according to its channel type. Messages of operate type 1 are then checked against
 * a daily limit cached in a shared static reference. Those that pass are shown as notifications,
 * with the user's nickname put into the title. onReceiveData records the framework's notification
 * id per message id so that a later click can attach it before routing. Register, alias and tag
 * requests go through a lazily created presenter whose failure callbacks retry, counting attempts
 * per regId and operation.
 */
package com.selvirel.video.qkdbase.receiver;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.push.support.basic.IMessageReceiver;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity;
import com.selvirel.video.qkdbase.model.DailyLimitModel;
import com.selvirel.video.qkdbase.model.PushCustomContentModel;
import com.selvirel.video.qkdbase.model.PushModel;
import com.selvirel.video.qkdbase.presenter.IPushRequestPresenter;
import com.selvirel.video.qkdbase.presenter.impl.PushRequestPresenter;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.view.IPushRequestView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * @Description: <Push接口接收类> <p>
 */
public class PushReceiver implements IMessageReceiver {

    /**
     * Static, so it is shared by all receiver instances. Keys are message ids and values are the
     * framework's dataId, written by onReceiveData and removed by onClickNotification once read.
     */
    private static ConcurrentHashMap<String, Integer> notificationIds = new ConcurrentHashMap<>();
    /**
     * Guards every read, reload and increment of dailyLimitRef, including clearDailyLimitCache.
     */
    private static Object lock = new Object();

    /**
     * Keys are regId joined with an operation tag, for example "abc" plus "bind_alias" gives
     * "abcbind_alias". Each public request call resets its entry to 0.
     */
    private Map<String, AtomicInteger> retryCounts = new ConcurrentHashMap<>();
    /**
     * Holds the last tags passed to setTags, so a retry resends them.
     */
    private List<String> tags = new ArrayList<>();
    private String alias;

    /**
     * Null until the first message arrives or after clearDailyLimitCache. It is reloaded lazily
     * from the "key_push_limit" entry under lock.
     */
    private static AtomicReference<DailyLimitModel> dailyLimitRef;

    private IPushRequestPresenter presenter;

    /**
     * These strings only build keys for retryCounts and are never sent with a request.
     */
    private String openRegisterTag = "open_registe";
    private String bindAliasTag = "bind_alias";
    private String setTagsTag = "set_tags";

    /**
     * The next message received then reloads the limit model from storage instead of using the
     * cached counts.
     */
    public static void clearDailyLimitCache() {
        synchronized (lock) {
            dailyLimitRef = null;
        }
    }

    @Override
    public void onReceiveClientId(Context context, String regId, ChannelType type) {
        Log.e("JF_PUSH_SDK_OPEN", "regid=" + regId + "TYPE=" + type);
        // The regId and type are only logged; the only follow-up is asking PushHelper to set the
        // push alias.
        PushHelper pushHelper = PushHelper.getInstance();
        pushHelper.setPushAlias();
    }

    @Override
    public void onReceiveMessage(Context context, String message, ChannelType type) {
        Log.e("JF_PUSH_SDK_RECEIVEMSG", "msg=" + message + "TYPE=" + type);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        PushCustomContentModel customContentModel;
        // Channels whose message PushHelper reports as incomplete use the Xiaomi parser; all
        // others use the generic parser.
        if (!PushHelper.getInstance().isMessageComplete(type)) {
            customContentModel = PushHelper.getInstance().parseMsgForXiaomi(message);
        } else {
            customContentModel = PushHelper.getInstance().parseMsgForOther(message);
        }
        // The limit applies only to operate type 1 and only when the limit is positive. With limit
        // 5 and used 5 the message is dropped, but with limit 0 and used 10 it passes. A null
        // parse result passes this block and is ignored below.
        synchronized (lock) {
            if (dailyLimitRef == null || dailyLimitRef.get() == null) {
                dailyLimitRef = new AtomicReference<>(DailyLimitModel.getModelFromSp("key_push_limit"));
            }
            // 达到每日推送上限时不再展示
            if (customContentModel != null && customContentModel.getOperateType() == 1 &&
                    dailyLimitRef.get().getDailyCurrentUsedAmount() >= dailyLimitRef.get().getDailyLimit() &&
                    dailyLimitRef.get().getDailyLimit() > 0) {
                return;
            }
        }
        if (customContentModel != null) {
            customContentModel.setPushChannelType(PushHelper.getInstance().getPushChannel(type));
            Log.e("JF_PUSH_RECEIVE_PARSE", "推送消息内容：" + customContentModel.toString());
            // Reports the receipt with "0"; a click is reported with "1".
            PushHelper.getInstance().onNotificationReport(customContentModel, "0");

            // When notifications are disabled the message is still reported as received, but no
            // notification is built and the daily count is not increased.
            if (PushHelper.getInstance().isNotificationEnabled(ContextUtil.getContext())) {
                // Whole 10-second intervals since the epoch, taken modulo 39 plus 10, give ids
                // from 10 to 48. For example 1,700,000,123,456 ms gives 170,000,012, modulo 39 is
                // 26, so the id is 36. Two messages in the same 10-second window get the same id.
                int notifyId = (int) (System.currentTimeMillis() / 10000) % 39 + 10;
                // A message without a title is reported but never shown or counted.
                if (!TextUtils.isEmpty(customContentModel.getTitle())) {
                    UserModel userModel = AccountUtil.getInstance().getUser();
                    // Replaces the "!!nickName!!" placeholder with the user's nickname, or with
                    // the default name string when the user is not valid or has an empty nickname.
                    if (AccountUtil.getInstance().isValidUser(userModel)) {
                        String nickName = TextUtils.isEmpty(userModel.getNickname()) ? StringUtils.getString(R.string.default_name) : userModel.getNickname();
                        customContentModel.setTitle(customContentModel.getTitle().replace("!!nickName!!", nickName));
                    } else {
                        customContentModel.setTitle(customContentModel.getTitle().replace("!!nickName!!", StringUtils.getString(R.string.default_name)));
                    }
                    Intent i = new Intent();
                    i.setComponent(new ComponentName(ContextUtil.getContext().getPackageName(), "com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity"));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtras(PushRouterManagerActivity.buildExtras(customContentModel));
                    // notifyId doubles as the request code. With FLAG_UPDATE_CURRENT, a second
                    // message in the same window replaces the extras of an existing matching
                    // PendingIntent.
                    PendingIntent pendingIntent = PendingIntent.getActivity(ContextUtil.getContext(), notifyId, i, PendingIntent.FLAG_UPDATE_CURRENT);
                    if (pendingIntent != null) {
                        PushModel pushModel = PushModel.newInstance();
                        pushModel.setNotifyId(notifyId).setPendingIntent(pendingIntent)
                                .setTitle(customContentModel.getTitle()).setText(StringUtils.orDefault(customContentModel.getDesc(), "").trim())
                                .setImageUrl(customContentModel.getBigImage())
                                .setUseCustomNotify(customContentModel.getLayout() == 1 ? true : false)
                                .setPlayIcon(customContentModel.getPlayIcon())
                                .setOperateType(customContentModel.getOperateType());
                        pushModel.setSoundType(customContentModel.getSound());
                        PushHelper.getInstance().createNotify(pushModel, customContentModel);
                        // Counting happens only after createNotify, and re-checks for null because
                        // clearDailyLimitCache may have cleared the reference since the limit
                        // check.
                        synchronized (lock) {
                            if (customContentModel.getOperateType() == 1 && dailyLimitRef != null && dailyLimitRef.get() != null) {
                                dailyLimitRef.get().increaseUsedAmount();
                                dailyLimitRef.get().saveModelToSp("key_push_limit");
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClickNotification(Context context, String message, ChannelType type) {
        Log.e("JF_PUSH_SDK_CLICK", "msg=" + message + "TYPE=" + type);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        PushCustomContentModel customContentModel;
        if (!PushHelper.getInstance().isMessageComplete(type)) {
            customContentModel = PushHelper.getInstance().parseMsgForXiaomi(message);
        } else {
            customContentModel = PushHelper.getInstance().parseMsgForOther(message);
        }
        if (customContentModel != null) {
            // Attaches the dataId recorded by onReceiveData and then removes the entry, so each id
            // is used for one click at most. If the lookup throws, -1 is set instead; with no
            // entry, the id is left unset.
            if (notificationIds.containsKey(customContentModel.getId())) {
                try {
                    Integer integer = notificationIds.get(customContentModel.getId());
                    if (integer != null) {
                        customContentModel.setNotificationId(integer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    customContentModel.setNotificationId(-1);
                }
                notificationIds.remove(customContentModel.getId());
            }
            customContentModel.setPushChannelType(PushHelper.getInstance().getPushChannel(type));
            Log.e("JF_PUSH_CLICK_PARSE", "推送消息内容：" + customContentModel.toString());
            PushHelper.getInstance().onNotificationReport(customContentModel, "1");
            // Unlike onReceiveMessage, clicks skip the daily limit and title checks. The NEW_TASK
            // flag lets the router start the activity from a non-Activity context.
            Router.build("qkan://app/push_router_manager_activity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .with(PushRouterManagerActivity.buildExtras(customContentModel)).go(context);
        }

    }

    @Override
    public void onReceiveData(Context context, String message, boolean normal, ChannelType type, int dataId, PendingIntent pendingIntent) {
        Log.e("JF_PUSH_SDK_RECEIVEDATA", "msg=" + message + "TYPE=" + type);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Data marked as not normal is logged and otherwise ignored.
        if (normal) {
            PushCustomContentModel customContentModel;
            if (!PushHelper.getInstance().isMessageComplete(type)) {
                customContentModel = PushHelper.getInstance().parseMsgForXiaomi(message);
            } else {
                customContentModel = PushHelper.getInstance().parseMsgForOther(message);
            }
            synchronized (lock) {
                if (dailyLimitRef == null || dailyLimitRef.get() == null) {
                    dailyLimitRef = new AtomicReference<>(DailyLimitModel.getModelFromSp("key_push_limit"));
                }
                // 达到每日推送上限时不再展示
                if (customContentModel != null && customContentModel.getOperateType() == 1 &&
                        dailyLimitRef.get().getDailyCurrentUsedAmount() >= dailyLimitRef.get().getDailyLimit() &&
                        dailyLimitRef.get().getDailyLimit() > 0) {
                    return;
                }
            }

            if (customContentModel != null) {
                // Recorded before the title and PendingIntent checks, so an entry exists even when
                // no notification is built here.
                notificationIds.put(customContentModel.getId(), dataId);
                customContentModel.setPushChannelType(PushHelper.getInstance().getPushChannel(type));
                Log.e("JF_PUSH_RECEIVE_PARSE", "推送消息内容：" + customContentModel.toString());
                PushHelper.getInstance().onNotificationReport(customContentModel, "0");
                if (!TextUtils.isEmpty(customContentModel.getTitle())) {
                    UserModel userModel = AccountUtil.getInstance().getUser();
                    if (AccountUtil.getInstance().isValidUser(userModel)) {
                        String nickName = TextUtils.isEmpty(userModel.getNickname()) ? StringUtils.getString(R.string.default_name) : userModel.getNickname();
                        customContentModel.setTitle(customContentModel.getTitle().replace("!!nickName!!", nickName));
                    } else {
                        customContentModel.setTitle(customContentModel.getTitle().replace("!!nickName!!", StringUtils.getString(R.string.default_name)));
                    }
                    // Uses the framework-supplied PendingIntent and dataId instead of building its
                    // own. Unlike onReceiveMessage, there is no check that notifications are
                    // enabled.
                    if (pendingIntent != null) {
                        PushModel pushModel = PushModel.newInstance();
                        pushModel.setNotifyId(dataId).setPendingIntent(pendingIntent)
                                .setTitle(customContentModel.getTitle()).setText(StringUtils.orDefault(customContentModel.getDesc(), "").trim())
                                .setImageUrl(customContentModel.getBigImage())
                                .setUseCustomNotify(customContentModel.getLayout() == 1 ? true : false)
                                .setPlayIcon(customContentModel.getPlayIcon())
                                .setOperateType(customContentModel.getOperateType());
                        pushModel.setSoundType(customContentModel.getSound());
                        PushHelper.getInstance().createNotify(pushModel, customContentModel);
                        synchronized (lock) {
                            if (customContentModel.getOperateType()
                                    == 1 && dailyLimitRef != null && dailyLimitRef.get() != null) {
                                dailyLimitRef.get().increaseUsedAmount();
                                dailyLimitRef.get().saveModelToSp("key_push_limit");
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void openRegister(Context context, String regId, String channel) {
        Log.e("--show--", "JF_PUSH--openRegister--" + regId + "--" + channel);
        ensurePresenter();
        // Resetting the counter before the request gives each new call a full set of retries.
        retryCounts.put(regId + openRegisterTag, new AtomicInteger(0));
        presenter.openRegister(regId, channel);
    }

    @Override
    public void bindAlias(Context context, String regId, String channel, String alias) {
        Log.e("--show--", "JF_PUSH--bindAlias--" + regId + "--" + channel);
        // Stored so that a failed bind retries with this alias.
        this.alias = alias;
        ensurePresenter();
        retryCounts.put(regId + bindAliasTag, new AtomicInteger(0));
        presenter.bindAlias(regId, channel, alias);
    }

    @Override
    public void setTags(Context context, String regId, String channel, List<String> tags) {
        Log.e("--show--", "JF_PUSH--setTags--" + regId + "--" + channel);
        // Stored so that a failed tag request retries with these tags.
        this.tags = tags;
        ensurePresenter();
        retryCounts.put(regId + setTagsTag, new AtomicInteger(0));
        presenter.setTags(regId, channel, tags);
    }

    // 请求失败时最多重试3次
    private void ensurePresenter() {
        // Created once per receiver. The callbacks read this receiver's retryCounts, alias and
        // tags, so retries depend on those fields.
        if (presenter == null) {
            presenter = new PushRequestPresenter(new IPushRequestView() {
                @Override
                public void onOpenRegisterSuccess(String regId, String channel) {
                    Log.e("--show--", "JF_PUSH--openRegisterForPushSuccess--" + regId + "--" + channel);
                }

                @Override
                public void onOpenRegisterFailed(int errCode, String msg, String regId, String channel) {
                    // A missing counter, for a request not started through openRegister, starts at
                    // 0. Trace: failures at counts 0, 1 and 2 each retry and raise the count to 1,
                    // 2 and 3. The failure at 3 does not retry and leaves 4, so a request gets at
                    // most three retries.
                    AtomicInteger count = retryCounts.get(regId + openRegisterTag);
                    if (count == null) {
                        count = new AtomicInteger(0);
                    }
                    Log.e("--show--", "JF_PUSH--openRegisterForPushFailed--" + regId + "--" + channel + "--" + count.get());
                    if (count.get() < 3) {
                        presenter.openRegister(regId, channel);
                    }
                    // The count rises even when no retry is made. The put stores a newly created
                    // counter back into the map.
                    count.getAndIncrement();
                    retryCounts.put(regId + openRegisterTag, count);
                }

                @Override
                public void onBindAliasSuccess(String regId, String channel) {
                    Log.e("--show--", "JF_PUSH--bindAliasForPushSuccess--" + regId + "--" + channel);
                }

                @Override
                public void onBindAliasFailed(int errCode, String msg, String regId, String channel) {
                    AtomicInteger count = retryCounts.get(regId + bindAliasTag);
                    if (count == null) {
                        count = new AtomicInteger(0);
                    }
                    Log.e("--show--", "JF_PUSH--bindAliasForPushFailed--" + regId + "--" + channel + "--" + count.get());
                    if (count.get() < 3) {
                        // Resends the alias field, which holds the value from the latest bindAlias
                        // call rather than necessarily the one from the failed request.
                        presenter.bindAlias(regId, channel, alias);
                    }
                    count.getAndIncrement();
                    retryCounts.put(regId + bindAliasTag, count);
                }

                @Override
                public void onSetTagsSuccess(String regId, String channel) {
                    Log.e("--show--", "JF_PUSH--setTagsForPushSuccess--" + regId + "--" + channel);
                }

                @Override
                public void onSetTagsFailed(int errCode, String msg, String regId, String channel) {
                    AtomicInteger count = retryCounts.get(regId + setTagsTag);
                    if (count == null) {
                        count = new AtomicInteger(0);
                    }
                    Log.e("--show--", "JF_PUSH--setTagsForPushFailed--" + regId + "--" + channel + "--" + count.get());
                    if (count.get() < 3) {
                        // As with alias, the latest tags list is resent, and the count is stored
                        // back after every failure.
                        presenter.setTags(regId, channel, tags);
                    }
                    count.getAndIncrement();
                    retryCounts.put(regId + setTagsTag, count);
                }
            });
        }
    }
}
