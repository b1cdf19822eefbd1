/*
 * Looks up the views of a top-level comment row once, when the holder is made. The avatar uses a
 * non-null cast, so a layout without that id makes construction throw. Every other view is
 * nullable and stays null when its id is missing, so binding code must null-check them.
 */
package com.lorbetec.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorbetec.R

/**
 * 一级评论行；行、点赞图标和点赞数的 id 由评论页区分点击
 */
class ItemCommentListOneHolder(view: View) : RecyclerView.ViewHolder(view) {
    val avatarImage: ImageView = view.findViewById<View>(R.id.comment_user_header) as ImageView
    val nameText: TextView? = view.findViewById(R.id.comment_user_nick)
    val contentText: TextView? = view.findViewById(R.id.comment_content)
    val timeText: TextView? = view.findViewById(R.id.comment_time)
    val likeImage: ImageView? = view.findViewById(R.id.comment_praise)
    val likeText: TextView? = view.findViewById(R.id.comment_praise_count)
    val replyText: TextView? = view.findViewById(R.id.comment_reply)
    val itemLayout: LinearLayout? = view.findViewById(R.id.comment_item)
}
