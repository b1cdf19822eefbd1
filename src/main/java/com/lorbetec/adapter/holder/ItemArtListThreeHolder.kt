package com.lorbetec.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView

/**
 * None of the eight lookups checks for null, so the inflated layout must contain every id with the
 * matching view type.
 */
class ItemArtListThreeHolder(view: View) : RecyclerView.ViewHolder(view) {
    val itemLayout: ConstraintLayout = view.findViewById<View>(2131231056) as ConstraintLayout
    val titleText: TextView = view.findViewById<View>(2131231059) as TextView
    val firstImage: RoundedImageView = view.findViewById<View>(2131231052) as RoundedImageView
    val secondImage: RoundedImageView = view.findViewById<View>(2131231053) as RoundedImageView
    val thirdImage: RoundedImageView = view.findViewById<View>(2131231054) as RoundedImageView
    /**
     * Only an ImageView is required here, unlike the three RoundedImageView slots.
     */
    val badgeImage: ImageView = view.findViewById<View>(2131231051) as ImageView
    val subtitleText: TextView = view.findViewById<View>(2131231057) as TextView
    val timeText: TextView = view.findViewById<View>(2131231058) as TextView
}
