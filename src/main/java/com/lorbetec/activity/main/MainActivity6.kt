package com.lorbetec.activity.main

import com.lorbetec.widget.NewUserTaskDialog

/**
 * Adds the task dialog under tag "userTaskDialog". A commit made after state is saved may be lost
 * on restore.
 */
class MainActivity6(val dialog: NewUserTaskDialog, val activity: MainActivity, taskPoints: List<*>) : Runnable {

    override fun run() {
        val transaction = activity.supportFragmentManager.beginTransaction()

        // 添加新Dialog
        transaction.add(dialog, "userTaskDialog")
        transaction.commitAllowingStateLoss()  // 使用 allowingStateLoss 避免状态丢失异常
    }
}
