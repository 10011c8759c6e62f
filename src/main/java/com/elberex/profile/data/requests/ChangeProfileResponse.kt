package com.elberex.profile.data.requests

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ProfileBean

/**
 * Answer of POST user: the changed profile, under "profile".
 */
class ChangeProfileResponse : BaseElberexBean<ChangeProfileResponse.Profile, Any?>() {

    class Profile(val profile: ProfileBean)
}
