/*
 * Suspendable error callback that passes the Throwable unchanged to onError of the wrapped
 * EmitListener for category and materials map results.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener
import com.elberex.info.data.local.InfoCategory

internal class MaterialsInteractorGetSubCategoriesClosure2(
  private val listener: EmitListener<Pair<InfoCategory?, Map<ComponentData, List<ComponentData>>>>
) : suspend (Throwable) -> Unit {
  override suspend fun invoke(e: Throwable) {
    listener.onError(e)
  }
}
