/*
 * Binds a mixed feed by item type, and each view type has its own layout. Ad rows are handed to
 * AdManager2 with this adapter's download-listener map and the page's ad cache. Interest cards get
 * one TextView per option. Video rows get bindItem plus their hot-insert strip. Every tap in a row
 * reaches the page as a click type with a data position, and rows coming on screen or being
 * recycled are reported through VideoCallback. release() cuts all three listeners, after which
 * taps and visibility reports do nothing.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.selvirel.sdk.config.model.HobbyItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.util.AdListViewHolder;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;
import com.selvirel.video.qkdbase.widget.TextWithLoadingView;
import com.selvirel.video.qkdcontent.R;
import com.ttshell.sdk.api.TTObAppDownloadListener;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home feed: a row per video (the player box over the cover, title, author and follow button, likes,
 * comments, share and "not interested"), the interest card (item type 9) and ad rows (item type 4, bound by
 * AdManager2 through the page's ad cache). Taps reach the page as click
 * types with the item's place in the data: 1 play, 2 title, 4 comments, 5 share, 6 like, 7 unlike, 15 author,
 * 18 interest option (with the option's place), 22 not interested, 23 follow.
 */
public class VideoAdapter extends BaseQuickAdapter<VideoItemModel, VideoAdapter.VideoViewHolder> {

    /**
     * These item-type values are reused as view types; every other item type maps to view type 0,
     * the plain video row.
     */
    private static final int TYPE_AD = 4;
    private static final int TYPE_HOBBY = 9;

    /**
     * onItemVisible and onItemShow fire when a bound row is attached to the window; onViewRecycled
     * fires when such a row is recycled.
     */
    public interface VideoCallback {
        void onItemVisible(VideoViewHolder holder, int position);

        void onViewRecycled(VideoViewHolder holder);

        void onItemShow(VideoItemModel model);
    }

    public interface OnVideoItemClickListener {
        void onClick(int videoType, int position, VideoViewHolder holder);
    }

    /** The hot-insert strip of a row: a tap, the strip's scrolling and its items showing. */
    public interface OnHostInsertClickListener {
        void onClick(int newPosition, int originPosition, VideoViewHolder holder, InsertVideoAdapter insertVideoAdapter,
                     VideoItemModel originItem, VideoItemModel item);

        void onScrollStateChanged(List<VideoItemModel> videoList, RecyclerView recyclerView, int newState);

        void onItemShow(VideoItemModel model);
    }

    /**
     * Used as the context for the option views built in bindHobby.
     */
    private final Activity activity;
    /**
     * Only read in bindItem, where it hides the follow button.
     */
    private boolean recommendMode;
    private VideoCallback videoCallback;
    private OnVideoItemClickListener itemClickListener;
    private OnHostInsertClickListener hostInsertClickListener;
    /**
     * Handed to AdManager2 on every ad bind; one map is shared by all rows for this adapter's
     * lifetime.
     */
    private final Map<IAdActionView, TTObAppDownloadListener> downloadListeners = new HashMap<>();
    /**
     * Null until setAdCache is called, and passed to AdManager2 exactly as held.
     */
    private SparseArray<SoftReference<NativeUnifiedADData>> adCache;

    public VideoAdapter(Activity activity, List<VideoItemModel> data) {
        super(R.layout.item_video, data);
        this.activity = activity;
    }

    /** The followed authors' feed: every row's author is followed already, so rows have no follow button. */
    public void setRecommendMode() {
        recommendMode = true;
    }

    public void setVideoCallback(VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public void setOnVideoItemClickListener(OnVideoItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnHostInsertClickListener(OnHostInsertClickListener listener) {
        this.hostInsertClickListener = listener;
    }

    /** The page's GDT ads, kept while the page lives (VideoFragment's nativeAdCache). */
    public void setAdCache(SparseArray<SoftReference<NativeUnifiedADData>> adCache) {
        this.adCache = adCache;
    }

    /** Back on the page: row images load again (a fling that left the page may have paused them). */
    public void resume() {
        // The pipeline is only reached once Fresco has been set up, so calling this early does
        // nothing.
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().resume();
        }
    }

    /** The page is gone: the rows stop calling back into it. */
    public void release() {
        // All click and callback paths check for null, so after this call the rows stay on screen
        // but report nothing.
        videoCallback = null;
        itemClickListener = null;
        hostInsertClickListener = null;
    }

    /** Shows a changed item in its row in place (the row may be playing). */
    public void updateLiveItem(VideoViewHolder holder, VideoItemModel item) {
        // bindItem rewrites only the row's texts, cover and buttons, never the player container,
        // so a player attached to the row keeps running.
        if (holder != null && item != null) {
            holder.bindItem(item);
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        int type = getData().get(position).getItemType();
        // For example, an item of type 2 gets view type 0 and therefore the plain video layout.
        return type == TYPE_HOBBY || type == TYPE_AD ? type : 0;
    }

    @Override
    protected VideoViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // mLayoutResId is item_video, the layout given to the constructor.
        int layout = viewType == TYPE_HOBBY ? R.layout.item_video_hobby : viewType == TYPE_AD ? R.layout.item_video_ad : mLayoutResId;
        return createBaseViewHolder(getItemView(layout, parent));
    }

    @Override
    protected void convert(VideoViewHolder holder, VideoItemModel item) {
        // Ad and interest rows return early because they have no player container, and bindItem
        // would touch its missing views.
        if (item.getItemType() == TYPE_AD) {
            AdManager2.getInstance().bindListAd(item.getAdFrom(), holder, item, downloadListeners, null, "video_feed", adCache);
            return;
        }
        if (item.getItemType() == TYPE_HOBBY) {
            holder.bindHobby(item);
            return;
        }
        holder.bindItem(item);
        // For an item that came out of a strip, its own entry in the list is marked selected.
        // Otherwise the list is shown with its flags left as they are.
        if (item.isHotInsert()) {
            holder.bindHotInsert(item, item.getHotInsertList());
        } else {
            holder.bindHotInsertList(item.getHotInsertList());
        }
    }

    @Override
    public void onViewAttachedToWindow(VideoViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Header and footer rows give a negative data position and have no videoItem, so only
        // bound rows reach the page.
        int position = holder.getDataPosition();
        if (videoCallback != null && holder.videoItem != null && position >= 0) {
            videoCallback.onItemVisible(holder, position);
            videoCallback.onItemShow(holder.videoItem);
        }
    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        super.onViewRecycled(holder);
        // Rows never given an item, such as headers and footers, are recycled without telling the
        // page.
        if (videoCallback != null && holder.videoItem != null) {
            videoCallback.onViewRecycled(holder);
        }
    }

    /**
     * Public fields are the views the page drives directly, such as the player box, cover and
     * mask. Which fields are set depends on the layout the holder was built from.
     */
    public class VideoViewHolder extends AdListViewHolder {
        public RelativeLayout playerContainer;
        public SimpleDraweeView coverImage;
        public View coverView;
        public VideoItemModel videoItem;
        public TextView thumbsView;
        public View maskView;
        public TextView adDetailText;
        public LinearLayout adTagLayout;
        public LinearLayout adLabelLayout;
        public TextView adLabelText;
        public View adView;
        public FeedStripeAdView stripeAdView;
        public TextWithLoadingView followButton;
        private ImageView playIcon;
        private TextView titleView;
        private TextView authorView;
        private TextView commentView;
        private TextView infoView;
        private TextView albumView;
        private RecyclerView hotInsertView;
        private InsertVideoAdapter insertAdapter;
        private boolean endAdShowing;

        public VideoViewHolder(View view) {
            super(view);
            playerContainer = view.findViewById(R.id.rl_video_player);
            if (playerContainer == null) {
                // Every field below stays null on these layouts, which is why convert sends only
                // plain video rows to bindItem.
                return; // a header, the footer, an interest card or an ad
            }
            coverView = view.findViewById(R.id.fl_video_cover);
            coverImage = view.findViewById(R.id.sdv_video_cover);
            playIcon = view.findViewById(R.id.iv_video_play);
            infoView = view.findViewById(R.id.tv_video_info);
            albumView = view.findViewById(R.id.tv_video_album);
            maskView = view.findViewById(R.id.v_video_mask);
            stripeAdView = view.findViewById(R.id.fsav_video_stripe_ad);
            // adView points at the same stripe ad view.
            adView = stripeAdView;
            titleView = view.findViewById(R.id.tv_video_title);
            adTagLayout = view.findViewById(R.id.ll_video_ad_tag);
            adDetailText = view.findViewById(R.id.tv_video_ad_detail);
            adLabelLayout = view.findViewById(R.id.ll_video_ad_label);
            adLabelText = view.findViewById(R.id.tv_video_ad_label);
            hotInsertView = view.findViewById(R.id.rv_video_hot_insert);
            authorView = view.findViewById(R.id.tv_video_author);
            followButton = view.findViewById(R.id.twlv_video_follow);
            thumbsView = view.findViewById(R.id.tv_video_thumbs);
            commentView = view.findViewById(R.id.tv_video_comment);
            // Each listener reads the data position at tap time, so a row shifted by inserts
            // reports where it is now.
            playerContainer.setOnClickListener(v -> click(1, getDataPosition()));
            titleView.setOnClickListener(v -> click(2, getDataPosition()));
            commentView.setOnClickListener(v -> click(4, getDataPosition()));
            view.findViewById(R.id.iv_video_share).setOnClickListener(v -> click(5, getDataPosition()));
            // A selected thumbs view means the item is liked (bindItem sets it from isLike), so
            // tapping sends 7 to unlike; otherwise it sends 6 to like.
            thumbsView.setOnClickListener(v -> click(thumbsView.isSelected() ? 7 : 6, getDataPosition()));
            authorView.setOnClickListener(v -> click(15, getDataPosition()));
            view.findViewById(R.id.iv_video_more).setOnClickListener(v -> click(22, getDataPosition()));
            followButton.setOnClickListener(v -> click(23, getDataPosition()));
        }

        int getDataPosition() {
            // With one header, adapter position 3 gives data position 2; NO_POSITION (-1) gives a
            // negative value, which callers drop.
            return getAdapterPosition() - getHeaderLayoutCount();
        }

        private void click(int type, int position) {
            // Negative positions come from rows no longer in the adapter or from header rows, and
            // are dropped.
            if (itemClickListener != null && position >= 0) {
                itemClickListener.onClick(type, position, this);
            }
        }

        public void bindItem(VideoItemModel item) {
            videoItem = item;
            LoadImageUtil.loadImage(coverImage, item.getCoverImgUrl(), 0);
            titleView.setText(item.getTitle());
            // The info line over the player repeats the title; setInfoVisible decides when it
            // shows.
            infoView.setText(item.getTitle());
            albumView.setText(item.getEpisode());
            authorView.setText(item.getAuthor() != null ? item.getAuthor().getNickname() : "");
            // The button is hidden in recommend mode and for items with no author.
            followButton.setVisibility(recommendMode || item.getAuthor() == null ? View.GONE : View.VISIBLE);
            // Clears any spinner a recycled row may still show from an earlier follow request.
            followButton.hideProgress();
            // Only the string "1" counts as followed.
            followButton.setTextSelected(TextUtils.equals(item.getHasFollow(), "1"));
            // parseInt falls back to 0, so a missing or non-numeric count shows the formatted
            // zero.
            thumbsView.setText(TextUtil.formatCount(NumberUtil.parseInt(item.getThumbsNum(), 0)));
            thumbsView.setSelected(item.isLike());
            commentView.setText(TextUtil.formatCount(NumberUtil.parseInt(item.getCommentNum(), 0)));
        }

        void bindHobby(VideoItemModel item) {
            videoItem = item;
            setText(R.id.tv_hobby_title, item.getHobbyTitle());
            setText(R.id.tv_hobby_hint, item.getHobbyHint());
            LinearLayout options = getView(R.id.ll_hobby_options);
            // Options are cleared before the rebuild so a recycled card does not pile up options
            // from an earlier item; a null list leaves the card with none.
            options.removeAllViews();
            List<HobbyItemModel.HobbyListContent> hobbies = item.getHobbyList();
            for (int i = 0; hobbies != null && i < hobbies.size(); i++) {
                TextView option = new TextView(activity);
                option.setText(hobbies.get(i).getName());
                // setPadding takes pixels, so this spacing does not scale with screen density.
                option.setPadding(24, 16, 24, 16);
                final int index = i;
                // Type 18 sends the option's index in the list, not the row's position; the page
                // reads the card's item from this holder.
                option.setOnClickListener(v -> click(18, index));
                options.addView(option);
            }
        }

        public void setPlayIconVisible(boolean visible) {
            playIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /** The title over the player while it plays. */
        public void setInfoVisible(boolean visible) {
            // A showing end ad wins over the caller: setInfoVisible(true) still hides the line
            // while endAdShowing is set.
            infoView.setVisibility(visible && !endAdShowing ? View.VISIBLE : View.GONE);
        }

        /** The album line over the player when the item belongs to an album. */
        public void setAlbumVisible(boolean visible) {
            // The line appears only for album items, only when asked, and only while no end ad
            // shows.
            albumView.setVisibility(visible && !endAdShowing && videoItem != null && videoItem.isVideoAlbum() ? View.VISIBLE : View.GONE);
        }

        /** While the end ad covers the player the lines over it step aside. */
        public void setEndAdShowing(boolean showing) {
            // Clearing the flag does not bring the lines back; the caller has to ask for them
            // again.
            endAdShowing = showing;
            if (showing) {
                setInfoVisible(false);
                setAlbumVisible(false);
            }
        }

        public void setItemEnabled(boolean enabled) {
            itemView.setEnabled(enabled);
            playerContainer.setEnabled(enabled);
        }

        public void onPlayStart() {
            setPlayIconVisible(false);
            maskView.setVisibility(View.GONE);
            // Goes through setInfoVisible, so an end ad still keeps the title hidden.
            setInfoVisible(true);
        }

        public boolean isPlaying() {
            int count = playerContainer == null ? 0 : playerContainer.getChildCount();
            // The row counts as playing only when its last child is a VideoPlayerLayout and the
            // player manager singleton reports that it is playing; a row with no player box is
            // never playing.
            return count > 0 && playerContainer.getChildAt(count - 1) instanceof VideoPlayerLayout
                    && VideoPlayerManager.getInstance().isPlaying();
        }

        public VideoPlayerInfo getPlayData() {
            // Built from the current data position, which can be negative for a row that has left
            // the list.
            return VideoPlayerInfo.newInstance(videoItem, getDataPosition());
        }

        /** Shows the strip with {@code item} as the one playing. */
        public void bindHotInsert(VideoItemModel item, List<VideoItemModel> list) {
            if (list != null) {
                for (VideoItemModel model : list) {
                    // Entries are matched by hotInsertPosition, not by identity: an item with
                    // position 2 selects every entry with position 2 and deselects all others.
                    model.setSelected(model.getHotInsertPosition() == item.getHotInsertPosition());
                }
            }
            bindHotInsertList(list);
        }

        /** Shows the strip (none for an empty list); taps go to the page's hot-insert listener. */
        public void bindHotInsertList(List<VideoItemModel> list) {
            // Taps report the row's data position, the tapped strip index, the strip adapter, the
            // row's own item and the tapped item, in that order.
            showHotInsertList(list, false, (adapter, item, position) -> {
                if (hostInsertClickListener != null) {
                    hostInsertClickListener.onClick(getDataPosition(), position, this, adapter, videoItem, item);
                }
            });
        }

        /** Shows the strip with its own tap listener; scrollToSelected brings the selected item into view. */
        public void showHotInsertList(List<VideoItemModel> list, boolean scrollToSelected,
                                      InsertVideoAdapter.OnItemClickListener listener) {
            // An empty or null list hides the strip but keeps insertAdapter for a later bind.
            if (list == null || list.isEmpty()) {
                hotInsertView.setVisibility(View.GONE);
                return;
            }
            // The adapter, layout manager and both listeners are created only on the first bind.
            // Later binds swap the data with setNewData, so listeners do not pile up on a recycled
            // row.
            if (insertAdapter == null) {
                insertAdapter = new InsertVideoAdapter(list);
                hotInsertView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                hotInsertView.setAdapter(insertAdapter);
                hotInsertView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (hostInsertClickListener != null) {
                            // The list is read when the event fires, so it is always the strip's
                            // current data.
                            hostInsertClickListener.onScrollStateChanged(insertAdapter.getData(), recyclerView, newState);
                        }
                    }
                });
                hotInsertView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                    @Override
                    public void onChildViewAttachedToWindow(View view) {
                        // Each strip item is reported as it comes onto the screen; positions
                        // outside the data are dropped.
                        int position = hotInsertView.getChildAdapterPosition(view);
                        if (hostInsertClickListener != null && position >= 0 && position < insertAdapter.getData().size()) {
                            hostInsertClickListener.onItemShow(insertAdapter.getData().get(position));
                        }
                    }

                    @Override
                    public void onChildViewDetachedFromWindow(View view) {
                    }
                });
            } else {
                insertAdapter.setNewData(list);
            }
            // The tap listener is replaced on every call, so taps go to whichever caller bound the
            // strip last.
            insertAdapter.setOnItemClickListener(listener);
            hotInsertView.setVisibility(View.VISIBLE);
            if (scrollToSelected) {
                // Scrolls to the first selected entry only; with none selected, the strip stays
                // where it was.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelected()) {
                        hotInsertView.scrollToPosition(i);
                        break;
                    }
                }
            }
        }
    }
}
