package com.lorbetec.adapter.holder

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView

/**
 * Lookups happen once per holder, not per bind. A missing id or a view of another type makes the
 * constructor throw.
 */
class ItemArtListVideoHolder(view: View) : RecyclerView.ViewHolder(view) {
    val itemLayout: ConstraintLayout = view.findViewById<View>(2131231062) as ConstraintLayout
    val titleText: TextView = view.findViewById<View>(2131231065) as TextView
    val coverImage: RoundedImageView = view.findViewById<View>(2131231061) as RoundedImageView
    val durationText: TextView = view.findViewById<View>(2131231060) as TextView
    val dateText: TextView = view.findViewById<View>(2131231066) as TextView
    val authorText: TextView = view.findViewById<View>(2131231063) as TextView
    val viewCountText: TextView = view.findViewById<View>(2131231064) as TextView
}
