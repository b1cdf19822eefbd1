/*
 * Fills a RecyclerView with one text row per type entry, showing each entry's art type name. Taps
 * on that text go to an optional ItemClickListener along with the row position.
 */
package com.lorbetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbetec.R;
import com.lorbetec.adapter.holder.ArtTypeMoreViewHolder;
import com.lorbetec.net.response.ArticleVideoTypeResponse;

import java.util.List;

import app.core.listener.ItemClickListener;

public class ArtTypeMorePopAdapter extends RecyclerView.Adapter<ArtTypeMoreViewHolder> {

    public List<ArticleVideoTypeResponse.DatasBean> dataList;
    public LayoutInflater inflater;
    public ItemClickListener clickListener;


    public ArtTypeMorePopAdapter(Context context, List<ArticleVideoTypeResponse.DatasBean> dataList) {
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView binds no rows and onBindViewHolder never
        // reads it.
        if(dataList==null){
            return 0;
        }
        return dataList.size();
    }

    @Override
    public ArtTypeMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // item layout resource
        return new ArtTypeMoreViewHolder(inflater.inflate(R.layout.item_art_type_more, parent, false));
    }

    @Override
    public void onBindViewHolder(ArtTypeMoreViewHolder holder, final int position) {
        // Only the text view is clickable. The position passed on is the one captured at this bind
        // and stays until the row is bound again.
        holder.itemText.setText(dataList.get(position).getArt_typename());
        holder.itemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setClickListener called after rows are
                // shown still reaches them.
                if (clickListener != null) {
                    clickListener.onRecyclerViewClick(v, position);
                }
            }
        });

    }


    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
