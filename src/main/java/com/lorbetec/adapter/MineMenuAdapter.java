/*
 * Shows the mine screen's bottom menu with one layout for every row. Each BottomBean's title, icon
 * and red-dot flag are bound, and taps are forwarded with the row position to an optional
 * ItemClickListener. The list is held by reference, and a null list counts as empty.
 */
package com.lorbetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorbetec.R;
import com.lorbetec.adapter.holder.ItemMineBottomMenuHolder;
import com.lorbetec.net.response.MineInfoResponse.DatasBean.MenuBean.BottomBean;

import java.util.List;

import app.core.common.AppSettings;
import app.core.listener.ItemClickListener;

/**
 * 我的页面底部工具菜单适配器
 */
public final class MineMenuAdapter extends RecyclerView.Adapter<ItemMineBottomMenuHolder> {

    public Context context;
    public List<BottomBean> list;
    public LayoutInflater inflater;
    public ItemClickListener itemClickListener;

    public MineMenuAdapter(Context context, List<BottomBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public final void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @NonNull
    @Override
    public ItemMineBottomMenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single view type, so getItemViewType is not overridden.
        return new ItemMineBottomMenuHolder(inflater.inflate(R.layout.item_mine_bottom_menu_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemMineBottomMenuHolder holder, int position) {
        BottomBean bean = list.get(position);
        // Concatenating with an empty string turns a null title into the text "null".
        holder.getMenuText().setText("" + bean.title);
        // The icon URL passes through AppSettings.fixImageUrl; a null picUrl becomes "null" before
        // that call.
        Glide.with(context).load(AppSettings.fixImageUrl("" + bean.picUrl)).into(holder.getMenuImage());
        // 红点标记为 "1" 时显示
        holder.getRedDot().setVisibility("1".equals(bean.redDotSign) ? View.VISIBLE : View.GONE);
        // The listener is read at tap time, so setting it after binding still works; the position
        // is the one captured at bind time.
        holder.getMenuLayout().setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onRecyclerViewClick(v, position);
            }
        });
    }
}
