/*
 * Holds a profile's display name and an optional avatar file.
 */
package com.elberex.profile.screens.profile

import com.elberex.common_api.data.model.FileModel

class ProfileInfo(
    val avatar: FileModel?,
    val name: String
)
