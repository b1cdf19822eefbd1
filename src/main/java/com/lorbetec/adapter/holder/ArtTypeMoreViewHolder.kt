/*
 * Holds the text cell of one category item; @JvmField lets Java read itemText as a public field
 * rather than through a getter.
 */
package com.lorbetec.adapter.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorbetec.R

/**
 * 全部分类弹窗中的一格；itemText 由 Java 按字段读取
 */
class ArtTypeMoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    @JvmField
    val itemText: TextView = view.findViewById<View>(R.id.art_type_more_text) as TextView
}
