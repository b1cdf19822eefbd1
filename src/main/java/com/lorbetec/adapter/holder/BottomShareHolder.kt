/*
 * Caches the three views of a bottom share item once, when the holder is created, so binding can
 * reach them without searching the view tree again.
 */
package com.lorbetec.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorbetec.R

class BottomShareHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var shareLayout: LinearLayout
    lateinit var shareTopImage: ImageView
    lateinit var shareText: TextView

    /**
     * All three lateinit fields are assigned here, so each is set once construction returns. An id
     * missing from the layout makes findViewById return null, and the cast then throws.
     */
    init {
        shareLayout = view.findViewById<View>(R.id.bottom_share_layout) as LinearLayout
        shareTopImage = view.findViewById<View>(R.id.bottom_share_top_image) as ImageView
        shareText = view.findViewById<View>(R.id.bottom_share_text) as TextView
    }
}
