package com.lorbetec.activity.fragment

import android.content.DialogInterface

object MineFragmentDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
