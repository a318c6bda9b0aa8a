/*
 * Binds a list of video models to rows that show the title and one info line with the author, like
 * count, like state, comment count, and collected and followed marks. The set*, addComment and
 * remove methods change the shared model list in place and then notify only the affected rows, so
 * a redraw picks up the new state. Counts are stored as strings, so each change is parsed,
 * adjusted and clamped at zero before it is written back. Recycling a row that still holds a
 * player view stops playback through the shared player manager.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.util.NumberUtil;
import com.selvirel.video.qkdbase.base.BaseRecyclerAdapter;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;
import com.selvirel.video.qkdcontent.R;

import java.util.List;

/**
 * Video rows (player box, title, author and counts) of the label, author, lock-screen, related and detail lists.
 * A tap on the row goes to the item click listener, a tap on the title to the title listener; the set* methods
 * bring a row in step with what another page did to that video.
 */
public class VideoRowAdapter extends BaseRecyclerAdapter<VideoItemModel, VideoRowAdapter.Holder> {

    /**
     * Receives the title tap with the row's current adapter position; left null, title taps do
     * nothing.
     */
    private OnItemClickListener onTitleClickListener;

    public VideoRowAdapter(Context context, List<VideoItemModel> data) {
        super(context, data);
    }

    public void setOnTitleClickListener(OnItemClickListener listener) {
        onTitleClickListener = listener;
    }

    public List<VideoItemModel> getData() {
        return data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_video_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        VideoItemModel item = data.get(position);
        holder.title.setText(item.getTitle());
        // A video without an author object shows an empty name, and a null nickname is also shown
        // as empty, so the format never gets "null".
        String author = item.getAuthor() != null ? item.getAuthor().getNickname() : "";
        // Empty like or comment counts are shown as "0". The collected and followed marks are
        // appended to the formatted text only when set, and following is marked only by the string
        // "1".
        holder.info.setText(context.getString(R.string.video_row_info, author == null ? "" : author,
                count(item.getThumbsNum()), context.getString(item.isLike() ? R.string.video_row_liked : R.string.video_row_like),
                count(item.getCommentNum()))
                + (item.isFavorite() ? context.getString(R.string.video_row_collected) : "")
                + ("1".equals(item.getHasFollow()) ? context.getString(R.string.video_row_followed) : ""));
        // The position is read at tap time rather than captured at bind time, because remove()
        // shifts later rows without rebinding them; NO_POSITION means the row is being removed, so
        // the tap is dropped.
        holder.title.setOnClickListener(v -> {
            if (onTitleClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                onTitleClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public void onViewRecycled(Holder holder) {
        super.onViewRecycled(holder);
        // A child in the container means a player is attached to this row, so playback is stopped
        // before the view is reused for another video.
        if (holder.playerContainer.getChildCount() > 0) {
            VideoPlayerManager.getInstance().stopPlayback(true, false);
        }
    }

    /**
     * Acts only for a valid index whose current isLike() differs from the requested state, so a
     * repeated event cannot count twice. For example, thumbs=true on "12" gives "13", and
     * thumbs=false on "0" stays "0".
     */
    public void setThumbs(int position, boolean thumbs) {
        if (ListUtils.isValidIndex(position, data) && data.get(position).isLike() != thumbs) {
            VideoItemModel item = data.get(position);
            item.setHasThumbs(thumbs ? 1 : 0);
            item.setThumbsNum(add(item.getThumbsNum(), thumbs ? 1 : -1));
            notifyItemChanged(position);
        }
    }

    /**
     * Uses the same guard and clamped step as setThumbs, keyed on isFavorite().
     */
    public void setCollect(int position, boolean collect) {
        if (ListUtils.isValidIndex(position, data) && data.get(position).isFavorite() != collect) {
            VideoItemModel item = data.get(position);
            item.setHasLike(collect ? 1 : 0);
            item.setLikesNum(add(item.getLikesNum(), collect ? 1 : -1));
            notifyItemChanged(position);
        }
    }

    /**
     * Adds one unconditionally, so each call counts one new comment.
     */
    public void addComment(int position) {
        if (ListUtils.isValidIndex(position, data)) {
            data.get(position).setCommentNum(add(data.get(position).getCommentNum(), 1));
            notifyItemChanged(position);
        }
    }

    /**
     * Every row by this author is updated, since a list can hold several of their videos; an empty
     * or null authorId matches nothing.
     */
    public void setFollow(String authorId, boolean follow) {
        for (int i = 0; i < data.size(); i++) {
            VideoItemModel item = data.get(i);
            // The id comes from the author object, or from the author string when there is none.
            String id = item.getAuthor() != null ? item.getAuthor().getId() : item.getAuthorStr();
            if (!TextUtils.isEmpty(authorId) && authorId.equals(id)) {
                // "2" marks not following; only "1" makes onBindViewHolder show the followed mark.
                item.setHasFollow(follow ? "1" : "2");
                notifyItemChanged(i);
            }
        }
    }

    public void remove(int position) {
        if (ListUtils.isValidIndex(position, data)) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    /** The position of the video with this id, -1 when the list does not hold it. */
    public int indexOf(String videoId) {
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).getId(), videoId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Covers both null and "".
     */
    private static String count(String number) {
        return TextUtils.isEmpty(number) ? "0" : number;
    }

    /**
     * An unparsable value counts as the fallback 0, and the result never drops below zero: "5"
     * with +1 gives "6", and "abc" with -1 gives "0".
     */
    private static String add(String number, int delta) {
        return String.valueOf(Math.max(0, NumberUtil.parseInt(number, 0) + delta));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        /**
         * Public so player code can attach or find the player view of a row.
         */
        public final FrameLayout playerContainer;
        final TextView title;
        final TextView info;

        Holder(View view) {
            super(view);
            playerContainer = view.findViewById(R.id.fl_row_player);
            title = view.findViewById(R.id.tv_row_title);
            info = view.findViewById(R.id.tv_row_info);
        }
    }
}
