/*
 * Suspendable no-argument callback that signals the start of emission by calling onStart on the
 * wrapped EmitListener for category and materials map results.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener
import com.elberex.info.data.local.InfoCategory

internal class MaterialsInteractorGetSubCategoriesClosure(
  private val listener: EmitListener<Pair<InfoCategory?, Map<ComponentData, List<ComponentData>>>>
) : suspend () -> Unit {
  override suspend fun invoke() {
    listener.onStart()
  }
}
