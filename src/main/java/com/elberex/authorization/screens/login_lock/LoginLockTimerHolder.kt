/*
 * Binds one unit of the lock countdown to a list row: a zero-padded number, its caption, and a
 * separator whose visibility the adapter sets through setDotsVisible.
 */
package com.elberex.authorization.screens.login_lock

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elberex.authorization.R
import com.elberex.authorization.data.models.LoginLockTimerItemModel

class LoginLockTimerHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val dots by lazy { itemView.findViewById<TextView>(R.id.dots) }
    private val time by lazy { itemView.findViewById<TextView>(R.id.time) }
    private val description by lazy { itemView.findViewById<TextView>(R.id.description) }

    fun setDotsVisible(visible: Boolean) {
        dots.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun onBind(data: LoginLockTimerItemModel) {
        // Pads to at least two digits, so 5 shows as "05" while 123 stays "123".
        time.text = data.value.toString().padStart(2, '0')
        description.text = data.description
    }
}
