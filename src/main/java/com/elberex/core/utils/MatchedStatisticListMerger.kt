/*
 * Merges online and offline values. A pair where both are present goes to the subclass's
 * mergeElements, and a lone value passes through unchanged. Lists are paired by matched before
 * each pair is merged.
 */
package com.elberex.core.utils

import com.elberex.core.matched

abstract class MatchedStatisticListMerger<A, B : A> : StatisticListMerger<A, B> {

    override fun merge(
        online: A?,
        offline: B?
    ): A? {
        return online?.run {
            offline?.let { mergeElements(this, offline) } ?: this
        } ?: offline
    }

    override fun mergeList(
        online: List<A>,
        offline: List<B>
    ): List<A> {
        return ArrayList<A>().apply {
            matched(online, offline)
                .forEach {
                    // Pairs whose merge yields null are dropped from the result, whether both
                    // sides were missing or mergeElements returned null.
                    merge(it.first, it.second)?.let(::add)
                }
        }
    }

    abstract fun mergeElements(online: A, offline: B): A?
}
