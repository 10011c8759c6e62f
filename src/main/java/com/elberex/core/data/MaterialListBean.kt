/*
 * Holds the display data for one material list entry: identity, module, image, attempt counters,
 * dates, status, result type, flags, scores, and optional certificates and deadline info.
 * Ordering, equality and hashing each rest on only a few fields: order decides sorting, id
 * together with type decides equality, and id alone decides the hash. The companion holds integer
 * status codes that no member of this class reads.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.Image

class MaterialListBean(
    val id: Int,
    val name: String?,
    val moduleId: Int,
    val moduleName: String?,

    val image: Image?,
    val currentTurn: Int,
    val turns: Int,
    val startDate: Long,
    val activity: Long,
    val order: Int,
    val status: MaterialStatus,
    val type: ResultType,
    val isNew: Boolean,
    val isAvailable: Boolean,
    val hasNewResults: Boolean,
    val isChecking: Boolean,
    val maxScores: Int,
    val userScore: Int,
    val certificateList: List<CertificateItem>? = null,
    val deadlineForPassingAt: Long? = null,
    val deadlineForPassingNoticeForTime: Long? = null,
    val deadlineTitleInfo: Pair<CharSequence, Int>? = null
) : Comparable<MaterialListBean> {

    /**
     * Unlike the constructor fields this is mutable, and it starts at 0; nothing in this class
     * computes it.
     */
    var percent: Int = 0

    /**
     * The comparison is reversed so that sorting puts larger order values first, e.g. orders 1, 5,
     * 3 sort as 5, 3, 1.
     */
    override fun compareTo(other: MaterialListBean): Int {
        return other.order.compareTo(order)
    }

    /**
     * Both id and type must match, so an entry with id 4 and type Test is not equal to one with id
     * 4 and type Survey.
     */
    override fun equals(other: Any?): Boolean {
        var isEqual = false
        if (other != null && other is MaterialListBean) {
            if (other.id == this.id && other.type == this.type) {
                isEqual = true
            }
        }
        return isEqual
    }

    /**
     * Uses only id, which stays consistent with equals because equal entries share an id; entries
     * with the same id but different types share a hash.
     */
    override fun hashCode(): Int {
        return id
    }

    companion object {
        const val STATUS_NOT_REQUESTED = 0
        const val STATUS_REQUESTED = 1
        const val STATUS_CONFIRMED = 2
        const val STATUS_WAITING_CONFIRMATION = 3
        const val STATUS_PARTICIPATED = 4
        const val STATUS_REJECTED = 5
        const val STATUS_NOT_PARTICIPATED = 6
    }
}
