/*
 * Returns the IsNewEntityRepository instance from the application assembly each time it is
 * invoked, as a no-argument function.
 */
package com.elberex.view.menu

import com.elberex.core.app.BaseApp
import com.elberex.core.features.is_new.data.IsNewEntityRepository

object DrawerMenuControllerSpecialInlinedLazyInjectClosure4 : () -> IsNewEntityRepository {

    override fun invoke(): IsNewEntityRepository {
        return BaseApp.getApplication().assembly.getInstance(IsNewEntityRepository::class.java)
    }
}
