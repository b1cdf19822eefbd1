/*
 * Builds one row per ShareItem and binds each item's tag, icon and label into a BottomShareHolder.
 * Rows are inflated through a LayoutInflater that is created from the context only on first use.
 * The caller's list is stored directly, so the caller's later changes show once RecyclerView is
 * told to refresh. Taps on a row layout go to whichever listener is set at tap time.
 */
package com.lorbetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbetec.R;
import com.lorbetec.adapter.holder.BottomShareHolder;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import common.core.listener.OnItemClickListener;
import app.util.data.ShareItem;

/**
 * Share panel. Each ShareItem supplies a tag, an icon resource and a label. Clicks go to the
 * OnItemClickListener with the bound position.
 */
public final class BottomShareAdapter extends RecyclerView.Adapter<BottomShareHolder> {

    public OnItemClickListener clickListener;

    public final List<ShareItem> items;

    /**
     * Defers LayoutInflater.from until the first getInflater call from onCreateViewHolder; later
     * calls reuse that same instance.
     */
    public final Lazy<LayoutInflater> inflaterLazy;

    public final LayoutInflater getInflater() {
        return this.inflaterLazy.getValue();
    }

    @Override
    public int getItemCount() {
        // No null check here; the constructor requires a non-null list.
        return this.items.size();
    }

    @Override
    public BottomShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // share item layout resource
        View view = this.getInflater().inflate(R.layout.item_bottom_share, parent, false);
        return new BottomShareHolder(view);
    }

    public final void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(BottomShareHolder holder, final int position) {
        // The tag sits on the clickable layout, so a listener can read the share target from the
        // view it gets, not only from the position.
        holder.getShareLayout().setTag(this.items.get(position).getTag());
        holder.getShareTopImage().setImageResource(this.items.get(position).getTopImageRes());
        holder.getShareText().setText(this.items.get(position).getBottomText());
        holder.getShareLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The field is read when the tap happens, so a listener set after binding still
                // receives clicks.
                OnItemClickListener listener = BottomShareAdapter.this.clickListener;
                if (listener != null) {
                    listener.onItemClick(it, position);
                }

            }
        });
    }


    public BottomShareAdapter(@androidx.annotation.NonNull Context context
            , @androidx.annotation.NonNull List<ShareItem> mutableList) {
        this.items = mutableList;
        // The context is captured only by this lambda and turned into an inflater when first
        // needed.
        this.inflaterLazy = LazyKt.lazy(new Function0<LayoutInflater>() {
            @Override
            public final LayoutInflater invoke() {
                return LayoutInflater.from(context);
            }
        });
    }

}
