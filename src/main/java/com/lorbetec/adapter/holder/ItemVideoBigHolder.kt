/*
 * Caches the views of a large video item when the holder is created. Property initializers and the
 * init block run in the order they are written.
 */
package com.lorbetec.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lorbetec.R

class ItemVideoBigHolder(view: View) : RecyclerView.ViewHolder(view) {
    val rootView: View = view
    val itemLayout: ConstraintLayout = rootView.findViewById<View>(R.id.video_big_item_layout) as ConstraintLayout
    val coverImage: ImageView = rootView.findViewById<View>(R.id.video_big_cover_image) as ImageView
    val durationText: TextView = rootView.findViewById<View>(R.id.video_big_duration_text) as TextView

    /**
     * Runs after durationText and before authorText. If the extra image id is absent or is not an
     * ImageView, construction fails here and the later lookups never run.
     */
    init {
        // 该控件只校验存在与类型，不保留引用
        rootView.findViewById<View>(R.id.video_big_extra_image) as ImageView
    }

    val authorText: TextView = rootView.findViewById<View>(R.id.video_big_author_text) as TextView
    val titleText: TextView = rootView.findViewById<View>(R.id.video_big_title_text) as TextView
}
