/*
 * Loads each emitted file model into the profile image view as an ImageModel, passing the dark
 * avatar drawable along with it. Nothing happens when there is no image view.
 */
package com.elberex.profile.screens.dashboard

import android.widget.ImageView
import com.elberex.common_api.data.model.FileModel
import com.elberex.common_api.data.model.ImageModel
import com.elberex.core.setImage
import com.elberex.profile.R
import kotlinx.coroutines.flow.FlowCollector

internal class DashboardScreenOnCreateClosure8x1(
    private val profileImage: ImageView?
) : FlowCollector<FileModel> {
    override suspend fun emit(value: FileModel) {
        profileImage?.also {
            it.setImage(
                ImageModel(value),
                R.drawable.ic_avatar_dark
            )
        }
    }
}
