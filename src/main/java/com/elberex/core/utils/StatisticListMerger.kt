package com.elberex.core.utils

import com.elberex.core.matched

/**
 * Merges what the server holds with what changed on the device but is not yet sent.
 */
interface StatisticListMerger<A, B : A> {
    fun merge(online: A?, offline: B?): A?

    fun mergeList(online: List<A>, offline: List<B>): List<A>

    /**
     * Pairs each server item with its device counterpart; unmatched items stand alone.
     */
    fun matched(online: List<A>, offline: List<B>): List<Pair<A?, B?>> = online.matched(offline)
}
