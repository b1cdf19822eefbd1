package com.lorbetec.adapter.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 未知类型条目的空行
 */
class ItemDefaultHolder(view: View) : RecyclerView.ViewHolder(view)
