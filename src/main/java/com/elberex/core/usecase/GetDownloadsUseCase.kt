/*
 * Returns the provider's getDownloadsWithoutNone result unchanged, with no filtering or mapping of
 * its own.
 */
package com.elberex.core.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.data.beans.Download
import com.elberex.core.data.db.DownloadsProvider

class GetDownloadsUseCase(private val downloadsProvider: DownloadsProvider) :
    UseCase<Unit, List<Download>>() {

    override suspend fun execute(args: Unit): List<Download> = downloadsProvider.getDownloadsWithoutNone()
}
