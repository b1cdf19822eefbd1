package com.lorbetec.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView

/**
 * All lookups run once when the holder is created. Each cast throws if the id is absent or the
 * view has another type.
 */
class ItemArtListSmallHolder(view: View) : RecyclerView.ViewHolder(view) {
    val itemLayout: ConstraintLayout = view.findViewById<View>(2131231046) as ConstraintLayout
    val titleText: TextView = view.findViewById<View>(2131231050) as TextView
    val thumbImage: ImageView = view.findViewById<View>(2131231044) as ImageView
    val sourceText: TextView = view.findViewById<View>(2131231047) as TextView
    val dateText: TextView = view.findViewById<View>(2131231048) as TextView
    val coverImage: RoundedImageView = view.findViewById<View>(2131231045) as RoundedImageView
}
