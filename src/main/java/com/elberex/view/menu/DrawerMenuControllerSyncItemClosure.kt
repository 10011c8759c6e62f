package com.elberex.view.menu

import com.elberex.core.data.ComponentData

/**
 * The sync item carries no data: its click is told apart by the "sync" argument alone.
 */
internal object DrawerMenuControllerSyncItemClosure : (ComponentData) -> Unit {
    override fun invoke(data: ComponentData) {
    }
}
