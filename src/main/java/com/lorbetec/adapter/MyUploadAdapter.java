/*
 * Shows upload records as rows of URL text and status text, read from a list of response beans.
 * RecyclerView asks getItemCount for the size and inflates one row layout per holder in
 * onCreateViewHolder. onBindViewHolder fills the two TextViews and sends row taps, with the bound
 * position, to the listener set through setOnItemClickListener.
 */
package com.lorbetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbetec.R;
import com.lorbetec.net.response.MyUploadResponse;

import java.util.List;

import app.core.listener.ItemClickListener;

/**
 * 我的上传列表：文章链接和审核状态
 */
public final class MyUploadAdapter extends RecyclerView.Adapter<MyUploadAdapter.Holder> {

    /**
     * Held by reference, not copied, so the caller edits this list and must notify the adapter to
     * keep counts in step.
     */
    public List<MyUploadResponse.DatasBean> list;
    public LayoutInflater inflater;
    public ItemClickListener itemClickListener;

    public MyUploadAdapter(Context context, List<MyUploadResponse.DatasBean> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public final void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_my_upload_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MyUploadResponse.DatasBean bean = list.get(position);
        holder.urlText.setText("" + bean.getUrl());
        // Concatenating with "" makes the argument a String whatever getStt returns, so a number
        // is shown as its digits rather than taken as a resource id by the setText(int) overload.
        holder.statusText.setText("" + bean.getStt());
        // The listener is read at tap time, so one set after binding still receives taps; with
        // none set, taps are ignored.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onRecyclerViewClick(v, position);
            }
        });
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView urlText;
        public final TextView statusText;

        public Holder(View view) {
            super(view);
            urlText = view.findViewById(R.id.my_upload_item_url);
            statusText = view.findViewById(R.id.my_upload_item_status);
        }
    }
}
