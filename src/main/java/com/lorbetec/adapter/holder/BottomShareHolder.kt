package com.lorbetec.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * Looks up its three views once at construction; a missing id or a view of another type throws
 * here rather than during binding.
 */
class BottomShareHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var shareLayout: LinearLayout
    lateinit var shareTopImage: ImageView
    lateinit var shareText: TextView

    /**
     * Assigns every lateinit field, so none is uninitialized once the constructor returns.
     */
    init {
        shareLayout = view.findViewById<View>(2131231068) as LinearLayout
        shareTopImage = view.findViewById<View>(2131231069) as ImageView
        shareText = view.findViewById<View>(2131231067) as TextView
    }
}
