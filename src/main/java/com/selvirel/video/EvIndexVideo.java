/*
 * Maps each video-module subscriber class to a prebuilt list of its EventBus handler methods, so
 * registration can read the list instead of scanning the class by reflection. The static
 * initializer fills one shared map through putIndex once, when this class is initialized, and
 * getSubscriberInfo afterwards only reads it. Each entry gives a handler's method name, the event
 * type it takes and, where stated, the thread mode it runs in. EventBus turns each name and type
 * pair into a real method when that subscriber registers. Entries without a ThreadMode use the
 * library default POSTING and run on the thread that posts the event, while MAIN entries run on
 * the Android main thread.
 */
package com.selvirel.video;

import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.PlayerRemovedEvent;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.video.qkdbase.event.AdClickEvent;
import com.selvirel.video.qkdbase.event.AdManagerEvent;
import com.selvirel.video.qkdbase.event.ChannelEvent;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.CollectEvent;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.CommentEvent;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.FollowAuthorEvent;
import com.selvirel.video.qkdbase.event.FollowUpdateEvent;
import com.selvirel.video.qkdbase.event.HideLayoutEvent;
import com.selvirel.video.qkdbase.event.ListDetailSwitchEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.MaskShareSuccessEvent;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.event.NewFullScreenVideoEvent;
import com.selvirel.video.qkdbase.event.NotificationDialogEvent;
import com.selvirel.video.qkdbase.event.PlayerRestEvent;
import com.selvirel.video.qkdbase.event.RemoveVideoDetailEvent;
import com.selvirel.video.qkdbase.event.SendCommentEvent;
import com.selvirel.video.qkdbase.event.ShowLockScreenTipEvent;
import com.selvirel.video.qkdbase.event.SmallVideoCollectEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.event.SplashAdEvent;
import com.selvirel.video.qkdbase.event.ThumbsEvent;
import com.selvirel.video.qkdcontent.model.ReloadChannelListEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus subscriber index for the video module's subscribers.
 */
public class EvIndexVideo implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class, so a subclass of a listed class has no entry of its
     * own. The map is written only during class initialization and read afterwards, and the JVM
     * makes static-initializer writes visible to every thread that uses the class.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // All putIndex calls below run inside this block in source order. Because put replaces an
        // existing key, a second entry for the same class would drop the first, so each class must
        // appear once, as each of the 31 classes here does.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument makes EventBus go on to this fragment's superclass after these methods
        // and collect that class's handlers too. The handler named onCollectEvent is matched
        // through its CommentAddEvent parameter, so it runs when a CommentAddEvent is posted.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.fragment.SmallVideoDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", CommentAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginClosedEvent", LoginClosedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMaskShareSuccessEvent", MaskShareSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCheckAttentionStatus", FollowAuthorEvent.class),
            new SubscriberMethodInfo("onSendCommentEvent", SendCommentEvent.class),
        }));

        // Both handlers are MAIN. A CheckTabEvent or LoadTabEvent posted from a background thread
        // is queued to the main thread and handled after the post call returns, while one posted
        // on the main thread is handled during the call.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.fragment.CareFullyVideoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCheckTabEvent", CheckTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", LoadTabEvent.class, ThreadMode.MAIN),
        }));

        // onCheckAttentionStatus and onPlayerRemovedEvent have no ThreadMode, so each runs
        // synchronously on the thread that posts its event; the other four are delivered on the
        // main thread.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.fragment.VideoDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginClosedEvent", LoginClosedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCheckAttentionStatus", FollowAuthorEvent.class),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentEvent", CommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentAddEvent", CommentAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayerRemovedEvent", PlayerRemovedEvent.class),
        }));

        // Registration looks up each name with its event type among the class's declared methods.
        // Renaming onCheckAttentionStatus or changing its parameter in the activity without
        // updating this entry makes registration throw an EventBusException.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.activity.AuthorHomePageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginClosedEvent", LoginClosedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCheckAttentionStatus", FollowAuthorEvent.class),
        }));

        // A manager rather than a view subscribes here. All three of its handlers are MAIN, so
        // network and login events reach it on the main thread whichever thread posts them.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.manager.SmallVideoPlayerManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNetWorkChangeEvent", NetWorkChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginClosedEvent", LoginClosedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
        }));

        // A posted AuthorEvent reaches this presenter on the posting thread, and it also reaches
        // every other registered subscriber listed with an AuthorEvent handler.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.presenter.impl.AuthorHomePagePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAuthorEvent", AuthorEvent.class),
        }));

        // Only this one handler is indexed for the activity. When the index has an entry, EventBus
        // uses the listed methods instead of scanning the class, so an unlisted subscriber method
        // in the activity itself is not registered; the superclass walk covers only its parent
        // classes.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.activity.LabelVideoListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventRemoveDetail", RemoveVideoDetailEvent.class, ThreadMode.MAIN),
        }));

        // Six handlers take VideoEvent, so one posted VideoEvent invokes all six on the posting
        // thread. Two methods share the name onVideoEvent but take VideoEvent and SocialEvent, and
        // the name plus parameter type pair picks the right overload.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.presenter.impl.VideoPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoDetailEvent", VideoEvent.class),
            new SubscriberMethodInfo("onAuthorEvent", AuthorEvent.class),
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onRecommendVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onInsertVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onAdEvent", VideoEvent.class),
            new SubscriberMethodInfo("onReadVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onVideoEvent", SocialEvent.class),
        }));

        // Same shape as the AuthorHomePagePresenter entry; a posted AuthorEvent reaches both
        // presenters if both are registered.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.presenter.impl.AuthorVideoPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAuthorEvent", AuthorEvent.class),
        }));

        // onReloadChannelList is the only entry here without a ThreadMode. It runs on whatever
        // thread posts ReloadChannelListEvent, while the eleven other handlers are delivered on
        // the main thread.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.fragment.VideoSimpleMenuFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCheckTabEvent", CheckTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideLayoutEvent", HideLayoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotificationDialogEvent", NotificationDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSplashAdEvent", SplashAdEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDealwithAdEvent", AdManagerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHighLightEvent", HighLightEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", LoadTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReloadChannelList", ReloadChannelListEvent.class),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChannelEvent", ChannelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onListDetailSwitchEvent", ListDetailSwitchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onColdStartEvent", ColdStartEvent.class, ThreadMode.MAIN),
        }));

        // Receives every posted VideoEvent on the posting thread, as do the other presenters that
        // subscribe to VideoEvent.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.presenter.impl.RelationVideoPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class),
        }));

        // Neither handler names a ThreadMode, so follow changes are handled on the posting thread.
        // FollowTabHeader below subscribes to the same two events under the same method names.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.fragment.FollowListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCheckAttentionStatus", FollowAuthorEvent.class),
            new SubscriberMethodInfo("onFollowUpdateEvent", FollowUpdateEvent.class),
        }));

        // Mirrors the FollowListFragment entry; a posted FollowUpdateEvent reaches both when both
        // are registered.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.weight.FollowTabHeader.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCheckAttentionStatus", FollowAuthorEvent.class),
            new SubscriberMethodInfo("onFollowUpdateEvent", FollowUpdateEvent.class),
        }));

        // One VideoEvent handler on the posting thread; it receives the same posted VideoEvent as
        // every other registered VideoEvent subscriber.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.presenter.impl.UploadVideoPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class),
        }));

        // onThumbsEvent and onCollectEvent each appear twice with different event types. EventBus
        // matches the posted event's class, and with event inheritance on also its supertypes,
        // against these parameter types, so the shared names cause no ambiguity.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.fragment.LockScreenVideoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDialogShowStateEvent", DialogShowStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", CollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", ThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", SmallVideoThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", SmallVideoCollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDislikeEvent", DislikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayerRestEvent", PlayerRestEvent.class, ThreadMode.MAIN),
        }));

        // Five handlers take VideoEvent, and only onOtherVideoEvent is MAIN. A VideoEvent posted
        // from a background thread runs the other four there at once and queues onOtherVideoEvent
        // to the main thread.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.presenter.impl.VideoDetailPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onRecommendEvent", VideoEvent.class),
            new SubscriberMethodInfo("onRecommendContinueEvent", VideoEvent.class),
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
            new SubscriberMethodInfo("onReadVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onOtherVideoEvent", VideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAuthorEvent", AuthorEvent.class),
        }));

        // A posted SocialEvent reaches this dialog on the posting thread while it is registered.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.weight.dialog.DislikeDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
        }));

        // VideoEvent is handled on the posting thread, and HighLightEvent is moved to the main
        // thread.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.presenter.impl.VideoMenuPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onHighLightEvent", HighLightEvent.class, ThreadMode.MAIN),
        }));

        // onSocialListEvent and onSocialEvent both take SocialEvent, so each posted SocialEvent
        // invokes both. Unlike the VideoEvent handlers in the other presenters, onVideoEvent here
        // is MAIN.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.presenter.impl.SmallVideoDetailPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAuthorEvent", AuthorEvent.class),
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSocialListEvent", SocialEvent.class),
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
        }));

        // Both handlers run on the posting thread.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.presenter.impl.SmallVideoPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
        }));

        // Each name string must equal the declared method name character for character, so a
        // rename of onComentEvent has to be made both here and in the fragment. Three handlers
        // have no ThreadMode and run on the posting thread.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.fragment.LabelVideoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDialogShowStateEvent", DialogShowStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", CollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCheckAttentionStatus", FollowAuthorEvent.class),
            new SubscriberMethodInfo("onThumbsEvent", ThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", SmallVideoThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", SmallVideoCollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onComentEvent", CommentAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDislikeEvent", DislikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayerRemovedEvent", PlayerRemovedEvent.class),
            new SubscriberMethodInfo("onAdClickEvent", AdClickEvent.class),
            new SubscriberMethodInfo("onPlayerRestEvent", PlayerRestEvent.class, ThreadMode.MAIN),
        }));

        // Another AuthorEvent subscriber on the posting thread.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.presenter.impl.VideoRecommendAuthorPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAuthorEvent", AuthorEvent.class),
        }));

        // Same single SocialEvent handler as DislikeDialog; each registered dialog receives the
        // event.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.weight.dialog.DislikeAlgorithmDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
        }));

        // MAIN mode means this adapter's SocialEvent handler runs on the main thread whichever
        // thread posts the event.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.adapter.CommentAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class, ThreadMode.MAIN),
        }));

        // Of the thirteen handlers, onCheckAttentionStatus and onAdClickEvent have no ThreadMode
        // and run on the posting thread. All the others are delivered on the main thread.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.fragment.VideoDetailFeedFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSplashAdEvent", SplashAdEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDialogShowStateEvent", DialogShowStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", CollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCheckAttentionStatus", FollowAuthorEvent.class),
            new SubscriberMethodInfo("onThumbsEvent", ThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", SmallVideoThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", SmallVideoCollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onComentEvent", CommentAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDislikeEvent", DislikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAdClickEvent", AdClickEvent.class),
            new SubscriberMethodInfo("onColdStartEvent", ColdStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideLayoutEvent", HideLayoutEvent.class, ThreadMode.MAIN),
        }));

        // onAdapterDataChangeEvent takes HighLightEvent, so it runs whenever a HighLightEvent is
        // posted, as do the HighLightEvent handlers of VideoSimpleMenuFragment and
        // VideoMenuPresenter.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.fragment.SmallVideoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", LoadTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDislikeEvent", DislikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", SmallVideoThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAdapterDataChangeEvent", HighLightEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMaskShareSuccessEvent", MaskShareSuccessEvent.class, ThreadMode.MAIN),
        }));

        // Same single handler as the LabelVideoListActivity entry; a posted RemoveVideoDetailEvent
        // reaches both activities if both are registered.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.activity.FollowingAuthorsVideoListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventRemoveDetail", RemoveVideoDetailEvent.class, ThreadMode.MAIN),
        }));

        // Sixteen handlers, three of them without a ThreadMode: onCheckAttentionStatus,
        // onPlayerRemovedEvent and onAdClickEvent. For example, a FollowAuthorEvent posted from a
        // background thread runs onCheckAttentionStatus on that thread, while a LoginOrLogoutEvent
        // posted from the same thread is queued to the main thread.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.fragment.VideoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSplashAdEvent", SplashAdEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDialogShowStateEvent", DialogShowStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowLockScreenTipEvent", ShowLockScreenTipEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", CollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", ThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCheckAttentionStatus", FollowAuthorEvent.class),
            new SubscriberMethodInfo("onThumbsEvent", SmallVideoThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", SmallVideoCollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onComentEvent", CommentAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDislikeEvent", DislikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayerRemovedEvent", PlayerRemovedEvent.class),
            new SubscriberMethodInfo("onAdClickEvent", AdClickEvent.class),
            new SubscriberMethodInfo("onPlayerRestEvent", PlayerRestEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onColdStartEvent", ColdStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideLayoutEvent", HideLayoutEvent.class, ThreadMode.MAIN),
        }));

        // Lists the same eleven handlers, event types and thread modes, in the same order, as the
        // LabelVideoFragment entry. It needs its own entry because lookup is by exact class.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.fragment.FollowingAuthorVideoListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDialogShowStateEvent", DialogShowStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", CollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCheckAttentionStatus", FollowAuthorEvent.class),
            new SubscriberMethodInfo("onThumbsEvent", ThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", SmallVideoThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", SmallVideoCollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onComentEvent", CommentAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDislikeEvent", DislikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayerRemovedEvent", PlayerRemovedEvent.class),
            new SubscriberMethodInfo("onAdClickEvent", AdClickEvent.class),
            new SubscriberMethodInfo("onPlayerRestEvent", PlayerRestEvent.class, ThreadMode.MAIN),
        }));

        // A posted NewFullScreenVideoEvent reaches this activity on the posting thread.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.activity.FullscreenCommentActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoPlayEvent", NewFullScreenVideoEvent.class),
        }));

        // Same entry as FullscreenCommentActivity, so both activities receive the event when both
        // are registered.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.activity.RelationVideoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoPlayEvent", NewFullScreenVideoEvent.class),
        }));

    }

    /**
     * Takes the key from the info itself, so the map key always matches the class the entry
     * describes.
     */
    private static void putIndex(SubscriberInfo info) {
        // put replaces any earlier entry for the same class instead of merging the method lists.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this when a subscriber registers and again for each superclass it visits. A
     * class with no entry, including a subclass of a listed class, gets null.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // HashMap.get returns null for an absent key, so both branches below pass the map's result
        // through unchanged.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // Null is not an error. EventBus then tries its other indexes and, if none has the
            // class, finds that class's handlers by reflection.
            return null;
        }
    }
}
