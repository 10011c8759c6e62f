/*
 * Holds a user's optional avatar, display name and login.
 */
package com.elberex.profile.screens.profile_settings

import com.elberex.common_api.data.model.ImageModel

class UserInfo(val avatar: ImageModel?, val name: String, val login: String)
