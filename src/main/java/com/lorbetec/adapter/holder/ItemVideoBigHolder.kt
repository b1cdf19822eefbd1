package com.lorbetec.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class ItemVideoBigHolder(view: View) : RecyclerView.ViewHolder(view) {
    val rootView: View = view
    val itemLayout: ConstraintLayout = rootView.findViewById<View>(2131231108) as ConstraintLayout
    val coverImage: ImageView = rootView.findViewById<View>(2131231107) as ImageView
    val durationText: TextView = rootView.findViewById<View>(2131231113) as TextView

    /**
     * Runs between durationText and authorText. If this id is missing or is not an ImageView,
     * construction fails before authorText is set.
     */
    init {
        // 该控件只校验存在与类型，不保留引用
        rootView.findViewById<View>(2131231109) as ImageView
    }

    val authorText: TextView = rootView.findViewById<View>(2131231111) as TextView
    val titleText: TextView = rootView.findViewById<View>(2131231110) as TextView
}
