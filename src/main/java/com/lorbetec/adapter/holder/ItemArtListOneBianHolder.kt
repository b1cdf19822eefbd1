package com.lorbetec.adapter.holder

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView

/**
 * Field initializers and the init block run in declaration order, so a failed lookup stops
 * construction at that point.
 */
class ItemArtListOneBianHolder(view: View) : RecyclerView.ViewHolder(view) {
    val itemLayout: ConstraintLayout = view.findViewById<View>(2131231039) as ConstraintLayout
    val titleText: TextView = view.findViewById<View>(2131231042) as TextView

    /**
     * Runs after titleText is set and before subtitleText is looked up.
     */
    init {
        // 该控件只校验存在与类型，不保留引用
        view.findViewById<View>(2131231037) as TextView
    }

    val subtitleText: TextView = view.findViewById<View>(2131231043) as TextView
    val timeText: TextView = view.findViewById<View>(2131231040) as TextView
    val countText: TextView = view.findViewById<View>(2131231041) as TextView
    val coverImage: RoundedImageView = view.findViewById<View>(2131231038) as RoundedImageView
}
