package com.elberex.core.data

import androidx.annotation.DrawableRes
import com.elberex.commonresources.data.StatusMaterial

/**
 * A status shown as a badge with a text and an icon.
 */
class StatusBadgeWithTextComponent(
    status: StatusMaterial,
    deadlineStatus: String,
    text: CharSequence,
    @DrawableRes val icon: Int?
) : StatusWithTextComponent(status, deadlineStatus, text)
