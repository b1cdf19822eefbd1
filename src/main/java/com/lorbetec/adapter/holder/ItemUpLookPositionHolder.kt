package com.lorbetec.adapter.holder

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class ItemUpLookPositionHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Same object as itemView, kept under its own name.
     */
    val rootView: View = view
    val positionLayout: ConstraintLayout = rootView.findViewById<View>(2131231085) as ConstraintLayout
}
