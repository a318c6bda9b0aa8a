/*
 * Binds a list of recommended authors in a multi-type quick adapter, where only item type 13 is
 * registered and drawn with the author row layout. createBaseViewHolder supplies VideoViewHolder
 * so convert can cast to it, and bindAuthor fills the avatar, name, description, a fans and videos
 * count line and the follow button state. Each bind attaches a fresh click listener that turns a
 * tap on the row or the follow button into an action code and reports it to the listener set
 * through setItemClickListener. hasMore compares the data size with the limit from setItemLimit.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvirel.sdk.video.model.RecommendVideoAuthor;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.video.qkdbase.base.IAdapterLoadMoreView;
import com.selvirel.video.qkdbase.util.AdListViewHolder;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.TextWithLoadingView;
import com.selvirel.video.qkdcontent.R;

import java.util.List;

public class VideoRecommendAuthorAdapter extends BaseMultiItemQuickAdapter implements IAdapterLoadMoreView {

    /**
     * These match the action codes ItemClickListener reports: 1 for the row, 2 for the follow
     * button.
     */
    public static final int CLICK_TYPE_ITEM = 1;
    public static final int CLICK_TYPE_ATTENTION = 2;

    /**
     * Receives the action code, the data position captured at bind time and the holder of the
     * clicked row.
     */
    public interface OnVideoAuthorItemClickListener {
        void onClick(int action, int position, VideoViewHolder holder);
    }

    /**
     * Zero until setItemLimit is called, so hasMore then reports false for non-null data.
     */
    private int itemLimit;
    private Activity activity;
    private OnVideoAuthorItemClickListener itemClickListener;

    public VideoRecommendAuthorAdapter(Activity activity, @Nullable List<RecommendVideoAuthor> data) {
        super(data);
        this.activity = activity;
        // mContext is the base adapter's context field; setting it here gives click handling a
        // context for the network check and toast.
        mContext = activity;
        addItemType(13, R.layout.item_video_author);
    }

    @Override
    public void setNewData(@Nullable List data) {
        super.setNewData(data);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<RecommendVideoAuthor> getData() {
        // The unchecked cast holds only while every item set is a RecommendVideoAuthor.
        return super.getData();
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new VideoViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The casts rely on createBaseViewHolder and on the data holding only RecommendVideoAuthor
        // items.
        convertAuthor((VideoViewHolder) helper, (RecommendVideoAuthor) item);
    }

    protected void convertAuthor(VideoViewHolder holder, RecommendVideoAuthor item) {
        int type = holder.getItemViewType();
        // Other view types are left unbound.
        if (type == 13) {
            bindAuthor(holder, item);
        }
    }

    private void bindAuthor(VideoViewHolder holder, RecommendVideoAuthor item) {
        // Read before the null check and captured by the listener, so a click reports the data
        // position as of this bind.
        final int position = holder.getDataPosition();
        if (item == null) {
            return;
        }
        ItemClickListener clickListener = new ItemClickListener(position, holder);
        holder.mainLayout.setOnClickListener(clickListener);
        holder.attentionView.setOnClickListener(clickListener);
        holder.avatarView.setAvatarUrl(item.getAvatar());
        // Name and description are set to GONE when empty, so no blank space is shown.
        if (!TextUtils.isEmpty(item.getNickname())) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(item.getNickname());
        } else {
            holder.nameView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getDescription())) {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(item.getDescription());
        } else {
            holder.descView.setVisibility(View.GONE);
        }
        StringBuilder fansAndVideoBuilder = new StringBuilder();
        // Example: 12 followers and 3 videos give the formatted follower count, 粉丝 · , then the
        // formatted video count and 视频; followers with no videos end after 粉丝; no followers shows
        // just the video count and 视频, even when that count is 0.
        if (item.getFollowCount() > 0) {
            fansAndVideoBuilder.append(TextUtil.formatCount(item.getFollowCount()));
            if (item.getVideoCount() > 0) {
                fansAndVideoBuilder.append("粉丝 · ");
                fansAndVideoBuilder.append(TextUtil.formatCount(item.getVideoCount()));
                fansAndVideoBuilder.append("视频");
            } else {
                fansAndVideoBuilder.append("粉丝");
            }
        } else {
            fansAndVideoBuilder.append(TextUtil.formatCount(item.getVideoCount()));
            fansAndVideoBuilder.append("视频");
        }
        if (!TextUtils.isEmpty(fansAndVideoBuilder.toString())) {
            holder.fansAndVideoView.setVisibility(View.VISIBLE);
            holder.fansAndVideoView.setText(fansAndVideoBuilder.toString());
        } else {
            holder.fansAndVideoView.setVisibility(View.GONE);
        }
        // Progress is hidden on every bind, so a recycled holder does not keep a previous item's
        // loading state.
        holder.attentionView.hideProgress();
        // Only the string "1" counts as followed; null or any other value shows the unfollowed
        // state.
        if (TextUtils.equals("1", item.getHasFollow())) {
            holder.attentionView.setTextSelected(true);
        } else {
            holder.attentionView.setTextSelected(false);
        }
    }

    @Override
    public void setItemLimit(int itemLimit) {
        this.itemLimit = itemLimit;
    }

    @Override
    public boolean hasMore() {
        // Null data counts as having more; otherwise more exists while the size is below the
        // limit, e.g. 8 items with a limit of 10.
        return getData() != null ? getData().size() < itemLimit : true;
    }

    public void onLoadMoreRequested() {
    }

    public void onLoadMoreFailed() {
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Casts the holder and hands it to detachHolder, which runs the base detach handling.
        detachHolder((VideoViewHolder) holder);
    }

    public void detachHolder(@NonNull VideoViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public class VideoViewHolder extends AdListViewHolder {

        @Nullable
        public ConstraintLayout mainLayout;

        @Nullable
        public AvatarLevelViewFresco avatarView;

        @Nullable
        public TextView nameView;

        @Nullable
        public TextView descView;

        @Nullable
        public TextView fansAndVideoView;

        @Nullable
        public TextWithLoadingView attentionView;

        /**
         * Views are looked up once per holder and reused across binds.
         */
        VideoViewHolder(View view) {
            super(view);
            mainLayout = (ConstraintLayout) view.findViewById(R.id.cl_main);
            avatarView = (AvatarLevelViewFresco) view.findViewById(R.id.alvf_avatar);
            nameView = (TextView) view.findViewById(R.id.tv_author_name);
            descView = (TextView) view.findViewById(R.id.tv_author_desc);
            fansAndVideoView = (TextView) view.findViewById(R.id.tv_author_fans_and_video);
            attentionView = (TextWithLoadingView) view.findViewById(R.id.tv_author_attention);
        }

        public int getDataPosition() {
            // Layout position minus the header count gives the index into the data list.
            return getLayoutPosition() - getHeaderLayoutCount();
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        /**
         * Position and holder are captured at bind time and passed back unchanged on click.
         */
        int position;
        VideoViewHolder holder;

        ItemClickListener(int position, VideoViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Without a listener a click does nothing, not even the network check.
            if (itemClickListener == null) {
                return;
            }
            int id = v.getId();
            // A view other than the row or the follow button reports action 0.
            int action = 0;
            if (id == R.id.cl_main) {
                action =  1;
            } else if (id == R.id.tv_author_attention) {
                // A follow tap while offline shows a toast and is not reported to the listener.
                if (!NetworkUtil.isNetworkConnected(mContext)) {
                    MsgUtilsWrapper.showToast(mContext, "当前没有网络");
                    return;
                }
                action = 2;
            }
            itemClickListener.onClick(action, position, holder);
        }
    }

    /**
     * Takes effect for rows already bound, because each click reads this field when it happens.
     */
    public void setItemClickListener(OnVideoAuthorItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface VideoCallback {
        void onVideoSelected(VideoItemModel videoInfo);

        void onHolderSelected(VideoViewHolder holder);

        void onHolderPositionSelected(VideoViewHolder holder, int position);
    }
}
