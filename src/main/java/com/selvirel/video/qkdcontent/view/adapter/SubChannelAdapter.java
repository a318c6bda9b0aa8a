/*
 * A plain RecyclerView adapter over a list of SubChannelModel: each row is a TextView showing the
 * sub-channel's name, and a tap hands that model to the listener.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirel.sdk.video.model.SubChannelModel;
import com.selvirel.video.qkdcontent.R;

import java.util.List;

/**
 * The sub-channel chips above a channel's feed.
 */
public class SubChannelAdapter extends RecyclerView.Adapter<SubChannelAdapter.ChipHolder> {

    public interface OnItemClickListener {
        void onItemClick(SubChannelModel subChannel);
    }

    /**
     * The constructor's list is kept as given, not copied, so the caller's later edits show after
     * a notify call; a null list means no chips.
     */
    private final List<SubChannelModel> subChannels;
    private OnItemClickListener listener;

    public SubChannelAdapter(List<SubChannelModel> subChannels) {
        this.subChannels = subChannels;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ChipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires the root view of item_sub_channel to be a TextView.
        return new ChipHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(ChipHolder holder, int position) {
        SubChannelModel subChannel = subChannels.get(position);
        holder.nameView.setText(subChannel.getName());
        // The model is captured at bind time. A rebind after recycling replaces the listener, so
        // each chip reports the item it currently shows.
        holder.nameView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(subChannel);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero chips instead of failing.
        return subChannels == null ? 0 : subChannels.size();
    }

    static class ChipHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        ChipHolder(TextView view) {
            super(view);
            nameView = view;
        }
    }
}
