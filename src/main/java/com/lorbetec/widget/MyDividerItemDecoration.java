/*
 * Uses the stock RecyclerView divider logic and only swaps in the app's divider drawable.
 */
package com.lorbetec.widget;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.lorbetec.R;

/**
 * A thin line between list rows; orientation 1 is vertical (LinearLayoutManager.VERTICAL).
 */
public class MyDividerItemDecoration extends DividerItemDecoration {

    public MyDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        // setDrawable rejects null, so the divider drawable resource must exist.
        setDrawable(ContextCompat.getDrawable(context, R.drawable.widget_list_divider));
    }
}
