/*
 * Binds HistoryVideoModel items to item_person_history rows: each row loads the item's cover URL
 * through LoadImageUtil and sets its title text. The holder looks up the two views once, so
 * binding does no lookups.
 */
package com.selvirel.video.qkduser.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdbase.base.BaseRecyclerAdapter;
import com.selvirel.video.qkduser.R;

import java.util.List;

/**
 * "我的"页横向的观看历史: 封面和标题
 */
public class HistoryAdapter extends BaseRecyclerAdapter<HistoryVideoModel, HistoryAdapter.HistoryHolder> {

    public HistoryAdapter(Activity activity, List<HistoryVideoModel> data) {
        super(activity, data);
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies the layout params, but the row is not attached, because RecyclerView
        // attaches it itself.
        return new HistoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        HistoryVideoModel item = data.get(position);
        holder.cover.setImageURI(LoadImageUtil.getUri(item.getCoverImage()));
        holder.title.setText(item.getTitle());
    }

    static class HistoryHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView cover;
        final TextView title;

        /**
         * Caches the cover and title views; the layout must hold history_cover and history_title,
         * or binding hits a null view.
         */
        HistoryHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.history_cover);
            title = itemView.findViewById(R.id.history_title);
        }
    }
}
