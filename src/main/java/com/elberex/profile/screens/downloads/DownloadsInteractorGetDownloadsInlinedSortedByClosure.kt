/*
 * Orders Download objects by a key equal to updatedAt minus an offset chosen by status, and
 * smaller keys come first. Both arguments are cast to Download, so elements of any other type
 * throw ClassCastException.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.data.beans.Download

class DownloadsInteractorGetDownloadsInlinedSortedByClosure<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        // Example: "downloading" with updatedAt 1000 gives 1000 − MAX, which sorts ahead of
        // "paused" at 1000 − MAX/2. Next comes "need_update" (MAX/3), then "download" (MAX/4),
        // then other statuses with no offset. Within a group, the smaller updatedAt comes first.
        return compareValues(
            when ((o1 as Download).status) {
                "in_queue" -> o1.updatedAt - Long.MAX_VALUE / 2
                "downloading" -> o1.updatedAt - Long.MAX_VALUE
                "error_no_space" -> o1.updatedAt - Long.MAX_VALUE / 2
                "error_network" -> o1.updatedAt - Long.MAX_VALUE / 2
                "paused" -> o1.updatedAt - Long.MAX_VALUE / 2
                "download" -> o1.updatedAt - Long.MAX_VALUE / 4
                "need_update" -> o1.updatedAt - Long.MAX_VALUE / 3
                else -> o1.updatedAt
            },
            when ((o2 as Download).status) {
                "in_queue" -> o2.updatedAt - Long.MAX_VALUE / 2
                "downloading" -> o2.updatedAt - Long.MAX_VALUE
                "error_no_space" -> o2.updatedAt - Long.MAX_VALUE / 2
                "error_network" -> o2.updatedAt - Long.MAX_VALUE / 2
                "paused" -> o2.updatedAt - Long.MAX_VALUE / 2
                "download" -> o2.updatedAt - Long.MAX_VALUE / 4
                "need_update" -> o2.updatedAt - Long.MAX_VALUE / 3
                else -> o2.updatedAt
            }
        )
    }
}
