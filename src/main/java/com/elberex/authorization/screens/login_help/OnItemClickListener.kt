/*
 * Callback for a tapped support item in the login help list.
 */
package com.elberex.authorization.screens.login_help

import com.elberex.authorization.data.models.SupportItemModel

interface OnItemClickListener {
    fun onItemClick(item: SupportItemModel)
}
