package com.elberex.commonresources.views

/**
 * Texts of the material statuses shown by StatusTextView, in the grammatical gender of the user.
 */
interface CommonStringProvider {
    fun getSuccess(isFemale: Boolean): String?
    fun getFailed(isFemale: Boolean): String?
    fun getChecked(isFemale: Boolean): String?
    fun getNew(isFemale: Boolean): String?
    fun getInProgress(isFemale: Boolean): String?
    fun getOnChecking(isFemale: Boolean): String?
    fun getAssigned(isFemale: Boolean): String?
}
