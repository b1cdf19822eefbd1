/*
 * Lists tasks as single-line titles. Tapping a row hands its bind-time position to the
 * ItemClickListener, which decides what happens to the task. The list is held by reference, so the
 * caller edits it and notifies the adapter.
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
import com.lorbetec.net.response.UserFuliTaskListResponse;

import java.util.List;

import app.core.listener.ItemClickListener;

/**
 * 福利任务列表：点击一行提交该任务
 */
public final class UserFuliTaskListAdapter extends RecyclerView.Adapter<UserFuliTaskListAdapter.Holder> {

    public List<UserFuliTaskListResponse.TaskListBean> list;
    public LayoutInflater inflater;
    public ItemClickListener itemClickListener;

    public UserFuliTaskListAdapter(Context context, List<UserFuliTaskListResponse.TaskListBean> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public final void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return list == null ? 0 : list.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_user_fuli_task_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The title is read as a field, not through a getter, and made a String before display.
        holder.titleText.setText("" + list.get(position).title);
        // With no listener set, taps do nothing; the listener gets the row view and the position
        // it was bound at.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onRecyclerViewClick(v, position);
            }
        });
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView titleText;

        public Holder(View view) {
            super(view);
            titleText = view.findViewById(R.id.fuli_task_item_title);
        }
    }
}
