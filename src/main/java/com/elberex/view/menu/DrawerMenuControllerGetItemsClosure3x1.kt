/*
 * Builds the components of one drawer menu item from a DrawerMenuItem and tags it with type id 3.
 * The module id is stored as the parent id, which the is-new collector matches against.
 */
package com.elberex.view.menu

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent

/**
 * Fills the component data of a drawer menu item.
 */
internal class DrawerMenuControllerGetItemsClosure3x1(
    private val item: DrawerMenuController.DrawerMenuItem
) : (ComponentData) -> Unit {

    override fun invoke(data: ComponentData) {
        // Icon and link go through let, so when either is null the operand given to unary plus is
        // null rather than a component.
        data.apply {
            +TypeIdComponent(3)
            +IdComponent(item.id)
            +ParentIdComponent(item.moduleId)
            +TypeStringComponent(item.type)
            +TitleComponent(item.title)
            +OrderComponent(item.order)
            +ImageErrorComponent(item.iconRes)
            +IsNewCountComponent(item.newCount)
            +item.icon?.let { image -> ImageComponent(Image(image)) }
            +item.link?.let { link -> LinkComponent(link) }
        }
    }
}
