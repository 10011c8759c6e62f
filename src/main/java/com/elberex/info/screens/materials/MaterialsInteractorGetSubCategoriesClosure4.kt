/*
 * Suspendable no-argument callback that reports completion by calling onCompleted on the wrapped
 * EmitListener for category and materials map results.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener
import com.elberex.info.data.local.InfoCategory

internal class MaterialsInteractorGetSubCategoriesClosure4(
  private val listener: EmitListener<Pair<InfoCategory?, Map<ComponentData, List<ComponentData>>>>
) : suspend () -> Unit {
  override suspend fun invoke() {
    listener.onCompleted()
  }
}
