package com.elberex.myteam.screens.report_progress_learning

class ReportModulePosition(
    val moduleId: Int,
    val typeId: Int,
    var positionScreen: Int = -1,
    val moduleName: String? = null
) {

    // Equality ignores the screen position and the name
    override fun equals(other: Any?): Boolean {
        // Returns false for null or any other type.
        val position = other as? ReportModulePosition ?: return false
        return moduleId == position.moduleId && typeId == position.typeId
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, so positions that compare equal always share a hash
        // code.
        return ReportModulePosition::class.java.hashCode() + moduleId + typeId
    }

}
