/*
 * Draws each strip item as a cover and a title. The title's selected state follows the item's
 * isSelected flag. Taps are reported with this adapter, the tapped item and its place in the data.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdcontent.R;

import java.util.List;

/**
 * The hot-insert strip under the playing feed item: related videos, the one playing marked as selected.
 */
public class InsertVideoAdapter extends BaseQuickAdapter<VideoItemModel, BaseViewHolder> {

    public interface OnItemClickListener {
        void onClick(InsertVideoAdapter adapter, VideoItemModel item, int position);
    }

    private OnItemClickListener listener;

    public InsertVideoAdapter(List<VideoItemModel> data) {
        super(R.layout.item_insert_video, data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoItemModel item) {
        LoadImageUtil.loadImage((SimpleDraweeView) helper.getView(R.id.sdv_insert_cover), item.getCoverImgUrl(), 0);
        helper.setText(R.id.tv_insert_title, item.getTitle());
        // The selected state on the title is what marks the video currently playing in the strip.
        helper.getView(R.id.tv_insert_title).setSelected(item.isSelected());
        helper.itemView.setOnClickListener(v -> {
            int position = helper.getAdapterPosition() - getHeaderLayoutCount();
            // The position is read at tap time. A holder that has left the list gives a negative
            // or out-of-range value, which is dropped here before getData().get is called.
            if (listener != null && position >= 0 && position < getData().size()) {
                // Passing the adapter lets the listener change the selection or the data of the
                // strip that was tapped.
                listener.onClick(this, getData().get(position), position);
            }
        });
    }
}
