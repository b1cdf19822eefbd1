/*
 * Holds an item whose only kept child is the position layout, looked up once. rootView is the same
 * view the base class stores as itemView.
 */
package com.lorbetec.adapter.holder

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lorbetec.R

class ItemUpLookPositionHolder(view: View) : RecyclerView.ViewHolder(view) {
    val rootView: View = view
    val positionLayout: ConstraintLayout = rootView.findViewById<View>(R.id.up_look_position_layout) as ConstraintLayout
}
