/*
 * Models one team member row: it turns a raw chief code into a flag, lazily totals material
 * progress counts, sorts by order and matches names against search text.
 */
package com.elberex.myteam.data.beans

import com.elberex.commonresources.data.api.Image

class EmployeeListBean(
    val id: Int,
    val name: String = "",
    val image: Image = Image(),
    val order: Int = 0,
    val progress: List<EmployeesProgress> = listOf(),
    val lastActiveDate: String = "",
    val employeesCount: Int = 0,
    isChief: Int = 0
) : Comparable<EmployeeListBean> {

    companion object {
        const val TYPE_TOP_MANAGER = 0
        const val TYPE_MANAGER = 1
        const val TYPE_EMPLOYEE = 2
    }

    /**
     * True only for code 1, so a top-manager code of 0 gives false just like an employee code of
     * 2.
     */
    val isChief: Boolean = isChief == TYPE_MANAGER

    val totalNotStartedMaterials by lazy { progress.sumOf { it.amount.notStarted } }
    val totalFailedMaterials by lazy { progress.sumOf { it.amount.fail } }
    val totalPassedMaterials by lazy { progress.sumOf { it.amount.success } }
    /**
     * Adds all three counters of every progress entry, once on first access.
     */
    val totalMaterials by lazy { progress.sumOf { it.amount.notStarted + it.amount.fail + it.amount.success } }

    /**
     * Ascending by order; equal order values compare as equal.
     */
    override fun compareTo(other: EmployeeListBean): Int {
        return order.compareTo(other.order)
    }

    fun filter(search: String): Boolean {
        // Case-insensitive; trim drops whitespace and control characters, and a blank search
        // matches every name.
        return name.lowercase().contains(search.lowercase().trim { it <= ' ' })
    }
}
