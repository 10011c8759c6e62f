/*
 * Hosts one ReminderThread per service instance. The first start command creates and starts it
 * with the application context and a NotificationRepository from the assembly. Later start
 * commands only ask it to refresh configs and re-add its app-event listener, and destruction stops
 * the thread and drops the reference.
 */
package com.elberex.reminder

import android.app.Service
import android.content.Intent
import com.elberex.complain_api.data.NotificationRepository
import com.elberex.core.app.BaseApp

class ReminderService : Service() {
    private var mThread: ReminderThread? = null
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        initThread()

        return super.onStartCommand(intent, flags, startId)
    }

    private fun initThread() {
        if (mThread == null) {
            val context = applicationContext
            val repository = BaseApp.getApplication().assembly.getInstance(NotificationRepository::class.java)
            mThread = ReminderThread(context, repository)
            mThread?.start()
        } else {
            mThread?.updateConfigs()
        }
    }

    override fun onDestroy() {
        if (mThread != null) {
            mThread!!.stopThread()
            mThread = null
        }

        super.onDestroy()
    }

    override fun onBind(intent: Intent?): Nothing? {
        return null
    }
}
