/*
 * Looks up the views of an article list item once, at construction, and keeps them as read-only
 * references for binding. Property initializers and the init block run top to bottom, so the
 * lookups happen in the order written.
 */
package com.lorbetec.adapter.holder

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lorbetec.R
import com.makeramen.roundedimageview.RoundedImageView

class ItemArtListOneBianHolder(view: View) : RecyclerView.ViewHolder(view) {
    val itemLayout: ConstraintLayout = view.findViewById<View>(R.id.one_bian_item_layout) as ConstraintLayout
    val titleText: TextView = view.findViewById<View>(R.id.one_bian_title_text) as TextView

    /**
     * Runs after titleText and before subtitleText. If the extra text id is missing or is not a
     * TextView, construction fails here, before the later fields are looked up.
     */
    init {
        // 该控件只校验存在与类型，不保留引用
        view.findViewById<View>(R.id.one_bian_extra_text) as TextView
    }

    val subtitleText: TextView = view.findViewById<View>(R.id.one_bian_subtitle_text) as TextView
    val timeText: TextView = view.findViewById<View>(R.id.one_bian_time_text) as TextView
    val countText: TextView = view.findViewById<View>(R.id.one_bian_count_text) as TextView
    val coverImage: RoundedImageView = view.findViewById<View>(R.id.one_bian_cover_image) as RoundedImageView
}
