/*
 * Shows a list of city names, each in a TextView. Clicking a name reports that view and its
 * position to an optional ItemClickListener. The LayoutInflater is created from the constructor's
 * context only when the first row view is built.
 */
package com.lorbetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbetec.R;
import com.lorbetec.net.response.AreaListResponse;

import java.util.List;

import app.core.listener.ItemClickListener;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class LocationCityAdapter extends RecyclerView.Adapter<LocationCityAdapter.LocationCityHolder> {
    /**
     * The list is held by reference and must not be null, because getItemCount calls size() on it.
     */
    public List<AreaListResponse.DatasBean.AreaBean.ListBean> cities;
    public ItemClickListener listener;
    // LayoutInflater 在首次使用时才创建
    public final Lazy<LayoutInflater> inflaterLazy;
    
    public LocationCityAdapter(Context context, List<AreaListResponse.DatasBean.AreaBean.ListBean>list) {
        super();
        this.cities = list;
        this.inflaterLazy = LazyKt.lazy(() -> LayoutInflater.from(context));
    }
    
    public final LayoutInflater getInflater() {
        // The first call runs the initializer passed in the constructor, and later calls return
        // the same inflater.
        return this.inflaterLazy.getValue();
    }
    
    @Override
    public int getItemCount() {
        return this.cities.size();
    }
    
    @Override
    public LocationCityAdapter.LocationCityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.getInflater().inflate(R.layout.item_location_city_layout, parent, false);
        return new LocationCityHolder(view);
    }
    
    public final void setListener(ItemClickListener callback) {
        this.listener = callback;
    }
    
    @Override
    public void onBindViewHolder(LocationCityAdapter.LocationCityHolder holder, int position) {
        // Binding is delegated to the holder, passing the position so that clicks can report it.
        holder.bindName(this.cities.get(position).getName(), position);
    }

    /**
     * The holder is inner, not static, so its click handler reads the adapter's listener field at
     * the moment of the click.
     */
    public final class LocationCityHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public LocationCityHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.id_location_city_name_view);
        }
        
        public final void bindName(String name, final int p) {
            // String.valueOf shows a null name as the text "null" rather than clearing the view.
            this.nameView.setText(String.valueOf(name));
            // Each bind replaces the previous click listener, so a recycled row reports the
            // position p from its latest bind.
            this.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    if (listener != null) {
                        listener.onRecyclerViewClick(it, p);
                    }
                }
            });
        }
    }


}
