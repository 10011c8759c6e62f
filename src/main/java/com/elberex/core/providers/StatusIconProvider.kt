package com.elberex.core.providers

import androidx.annotation.DrawableRes
import com.elberex.R
import javax.inject.Inject

/** The pictures that stand for an item's status where it has no image of its own. */
open class StatusIconProvider @Inject constructor() {

    /** An answer or material waiting for a reviewer's check. */
    @DrawableRes
    open val onChecking: Int = R.drawable.ic_stub_checking_material_component
}
