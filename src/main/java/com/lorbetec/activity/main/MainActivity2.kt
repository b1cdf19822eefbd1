package com.lorbetec.activity.main

import com.lorbetec.widget.UserSignDialog

/**
 * Adds the sign dialog under tag "userSignDialog"; the commit may be dropped if the activity
 * restores.
 */
class MainActivity2(val dialog: UserSignDialog, val activity: MainActivity) : Runnable {
    override fun run() {
        // 使用事务显示Dialog
        val transaction = activity.supportFragmentManager.beginTransaction()

        // 添加Dialog
        transaction.add(dialog, "userSignDialog")

        // 显示Dialog
        transaction.commitAllowingStateLoss()
    }
}
