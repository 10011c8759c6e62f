/*
 * Profile widget payload with the user's id and names, optional avatar, last-active time, an
 * untyped item and a nullable favorite flag.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.ApiFile

class ProfileWidgetData(
    val id : Int,
    val name : String,
    val lastName : String,
    val avatar : ApiFile?,
    val lastActive : Long,
    val item : Any?,
    val isFavorite: Int?,
) : WidgetData
