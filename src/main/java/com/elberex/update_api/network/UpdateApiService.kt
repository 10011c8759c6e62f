/*
 * Declares the suspending call that fetches the last build, taking a company id and an
 * isUnitedBuild flag.
 */
package com.elberex.update_api.network

import com.elberex.update_api.data.UpdateApkDto

interface UpdateApiService {
    suspend fun getLastBuild(
        companyId: Int,
        isUnitedBuild: Boolean
    ): UpdateApkDto
}
