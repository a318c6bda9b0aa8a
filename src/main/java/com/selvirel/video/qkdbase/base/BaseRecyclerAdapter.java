/*
 * Adapts a list of items to a RecyclerView, with subclasses making and filling the rows; each row
 * gets a click listener when it is attached to the window, and that listener hands the row's
 * current adapter position to the item click listener.
 */
package com.selvirel.video.qkdbase.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain list adapter over a data list; a tap on a row goes to the item click listener.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    protected Context context;
    protected List<T> data;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        setData(data);
    }

    public void setData(List<T> data) {
        // A null list becomes an empty one, so getItemCount never meets null; the given list is
        // kept as it is, and nothing is redrawn here.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onViewAttachedToWindow(final VH holder) {
        super.onViewAttachedToWindow(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not at bind time, so a row that moved reports
                // where it is now; NO_POSITION is ignored.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }
}
