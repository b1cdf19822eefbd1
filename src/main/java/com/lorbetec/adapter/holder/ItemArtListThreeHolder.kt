/*
 * Caches the views of an article list item that shows three images. They are looked up in
 * declaration order when the holder is created.
 */
package com.lorbetec.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lorbetec.R
import com.makeramen.roundedimageview.RoundedImageView

class ItemArtListThreeHolder(view: View) : RecyclerView.ViewHolder(view) {
    val itemLayout: ConstraintLayout = view.findViewById<View>(R.id.art_three_item_layout) as ConstraintLayout
    val titleText: TextView = view.findViewById<View>(R.id.art_three_title_text) as TextView
    /**
     * The three images are separate fields rather than a list, so each one must be set on its own.
     * All three ids must resolve to a RoundedImageView.
     */
    val firstImage: RoundedImageView = view.findViewById<View>(R.id.art_three_image_1) as RoundedImageView
    val secondImage: RoundedImageView = view.findViewById<View>(R.id.art_three_image_2) as RoundedImageView
    val thirdImage: RoundedImageView = view.findViewById<View>(R.id.art_three_image_3) as RoundedImageView
    /**
     * Unlike the other images, this one only requires ImageView, so any ImageView subclass under
     * this id passes the cast.
     */
    val badgeImage: ImageView = view.findViewById<View>(R.id.art_three_badge_image) as ImageView
    val subtitleText: TextView = view.findViewById<View>(R.id.art_three_subtitle_text) as TextView
    val timeText: TextView = view.findViewById<View>(R.id.art_three_time_text) as TextView
}
