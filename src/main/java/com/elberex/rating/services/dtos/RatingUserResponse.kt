package com.elberex.rating.services.dtos

import com.elberex.core.data.api.BaseElberexBean

/**
 * A user's achievements in a rating.
 */
class RatingUserResponse : BaseElberexBean<RatingUserDto, Any>()
