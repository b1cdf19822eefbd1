/*
 * Looks up the views of a reply row once, when the holder is made, like the top-level row but
 * without a reply view. The avatar cast is non-null, so a missing avatar id makes construction
 * throw. The other views are nullable and stay null when absent.
 */
package com.lorbetec.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorbetec.R

/**
 * 二级评论（回复）行
 */
class ItemCommentListTwoHolder(view: View) : RecyclerView.ViewHolder(view) {
    val avatarImage: ImageView = view.findViewById<View>(R.id.comment_two_user_header) as ImageView
    val nameText: TextView? = view.findViewById(R.id.comment_two_user_nick)
    val contentText: TextView? = view.findViewById(R.id.comment_two_content)
    val timeText: TextView? = view.findViewById(R.id.comment_two_time)
    val likeImage: ImageView? = view.findViewById(R.id.comment_two_praise)
    val likeText: TextView? = view.findViewById(R.id.comment_two_praise_count)
    val itemLayout: LinearLayout? = view.findViewById(R.id.comment_two_item)
}
