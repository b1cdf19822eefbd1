/*
 * Holds read-only references to the views of a small article list item, each found once when the
 * holder is built.
 */
package com.lorbetec.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lorbetec.R
import com.makeramen.roundedimageview.RoundedImageView

class ItemArtListSmallHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each cast needs the layout to contain this id with this view type. A missing id yields null,
     * and casting null to a non-null type throws, so the holder cannot be created.
     */
    val itemLayout: ConstraintLayout = view.findViewById<View>(R.id.art_small_item_layout) as ConstraintLayout
    val titleText: TextView = view.findViewById<View>(R.id.art_small_title_text) as TextView
    val thumbImage: ImageView = view.findViewById<View>(R.id.art_small_thumb_image) as ImageView
    val sourceText: TextView = view.findViewById<View>(R.id.art_small_source_text) as TextView
    val dateText: TextView = view.findViewById<View>(R.id.art_small_date_text) as TextView
    val coverImage: RoundedImageView = view.findViewById<View>(R.id.art_small_cover_image) as RoundedImageView
}
