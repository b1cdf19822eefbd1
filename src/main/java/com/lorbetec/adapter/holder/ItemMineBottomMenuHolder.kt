/*
 * Holds the views of one bottom tool menu entry. rootView refers to the same object the base class
 * keeps as itemView.
 */
package com.lorbetec.adapter.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorbetec.R

/**
 * 底部工具选项
 */
class ItemMineBottomMenuHolder(view: View) : RecyclerView.ViewHolder(view) {

    val rootView: View = view
    lateinit var menuLayout: FrameLayout
    lateinit var menuImage: ImageView
    lateinit var menuText: TextView
    lateinit var redDot: View

    /**
     * The lateinit fields are all assigned here. redDot is cast only to View, so any view type
     * under that id is accepted, but the id must still exist or the cast of null throws.
     */
    init {
        menuLayout = rootView.findViewById<View>(R.id.mine_bottom_menu_layout) as FrameLayout
        menuImage = rootView.findViewById<View>(R.id.mine_bottom_menu_image) as ImageView
        menuText = rootView.findViewById<View>(R.id.mine_bottom_menu_text) as TextView
        redDot = rootView.findViewById<View>(R.id.mine_bottom_menu_red_dot) as View
    }
}
