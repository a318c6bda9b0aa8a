/*
 * Binds Author items that are either real authors or one of two special cells, told apart by
 * getItemType: 1 is the live entrance and 3 is the more cell. For special cells, convert hides the
 * avatar, update dot and follow button and shows a fixed name. Row taps go to the matching
 * callback. Follow taps reach onFollowClick together with the holder, whose followButton the page
 * can then update.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.TextWithLoadingView;
import com.selvirel.video.qkdcontent.R;

import java.util.List;

/**
 * Followed authors (the follow list and the feed's followed-authors header): an author row with its "new videos"
 * dot and follow button; item type 1 is the live entrance, 3 the "more" cell.
 */
public class FollowTabAdapter extends BaseQuickAdapter<Author, FollowTabAdapter.FollowTabViewHolder> {

    private static final int TYPE_LIVE = 1;
    private static final int TYPE_MORE = 3;

    public interface OnItemClickListener {
        void onItemClick(int position, Author author);

        void onFollowClick(FollowTabViewHolder holder, Author author);

        void onMoreClick();

        void onLiveClick();
    }

    public static class FollowTabViewHolder extends BaseViewHolder {
        /**
         * Looked up once per holder, so the page can reach the button of the row it receives in
         * onFollowClick.
         */
        public final TextWithLoadingView followButton;

        public FollowTabViewHolder(View view) {
            super(view);
            followButton = view.findViewById(R.id.follow_button);
        }
    }

    private OnItemClickListener listener;

    public FollowTabAdapter(List<Author> data) {
        super(R.layout.item_follow_tab, data);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(FollowTabViewHolder holder, Author author) {
        int type = author.getItemType();
        // Any item type other than 1 and 3 is treated as an author row.
        boolean isAuthor = type != TYPE_LIVE && type != TYPE_MORE;
        AvatarLevelViewFresco avatar = holder.getView(R.id.follow_avatar);
        avatar.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
        avatar.setAvatarUrl(author.getAvatar());
        holder.setText(R.id.follow_name, type == TYPE_LIVE ? "直播" : type == TYPE_MORE ? "更多" : author.getNickname());
        holder.getView(R.id.follow_update_dot).setVisibility(isAuthor && author.hasUpdate() ? View.VISIBLE : View.GONE);
        holder.followButton.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
        // The selected state follows hasFollow even while the button is hidden.
        holder.followButton.setTextSelected(author.hasFollow());
        holder.followButton.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after binding still takes effect.
            if (listener != null) {
                listener.onFollowClick(holder, author);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            if (type == TYPE_LIVE) {
                listener.onLiveClick();
            } else if (type == TYPE_MORE) {
                listener.onMoreClick();
            } else {
                // Author taps report the place in the data, which is the adapter position minus
                // the header rows; with one header, adapter position 4 gives 3.
                listener.onItemClick(holder.getAdapterPosition() - getHeaderLayoutCount(), author);
            }
        });
    }
}
