package com.elberex.gift_store.screens.cart

import com.elberex.core.data.ComponentData
import com.elberex.core.services.CodeException

/**
 * An order error that carries the cart lines annotated with their errors, so the cart can be
 * redrawn without another request.
 */
class ComponentDataCodeException(
    code: Int,
    serverMessage: String?,
    dataList: List<ComponentData>?
) : CodeException(code, serverMessage) {
    val components: List<ComponentData>? = dataList
}
