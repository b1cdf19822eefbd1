/*
 * Keeps the views of a video article list item, found once at construction, so binding can fill
 * the cover and the text fields without further lookups.
 */
package com.lorbetec.adapter.holder

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lorbetec.R
import com.makeramen.roundedimageview.RoundedImageView

class ItemArtListVideoHolder(view: View) : RecyclerView.ViewHolder(view) {
    val itemLayout: ConstraintLayout = view.findViewById<View>(R.id.art_video_item_layout) as ConstraintLayout
    val titleText: TextView = view.findViewById<View>(R.id.art_video_title_text) as TextView
    /**
     * The view under this id must be a RoundedImageView. A plain ImageView would make the cast
     * throw a ClassCastException.
     */
    val coverImage: RoundedImageView = view.findViewById<View>(R.id.art_video_cover_image) as RoundedImageView
    /**
     * Each remaining id has to resolve to a TextView, or construction fails at that lookup.
     */
    val durationText: TextView = view.findViewById<View>(R.id.art_video_duration_text) as TextView
    val dateText: TextView = view.findViewById<View>(R.id.art_video_date_text) as TextView
    val authorText: TextView = view.findViewById<View>(R.id.art_video_author_text) as TextView
    val viewCountText: TextView = view.findViewById<View>(R.id.art_video_view_count_text) as TextView
}
