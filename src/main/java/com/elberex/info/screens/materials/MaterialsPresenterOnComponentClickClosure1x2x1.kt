package com.elberex.info.screens.materials

import com.elberex.core.data.LinkUseTokenComponent
import kotlinx.coroutines.CoroutineScope

/**
 * Resolves the link of a link material, with the integration token when the material asks for it.
 */
internal class MaterialsPresenterOnComponentClickClosure1x2x1(
    private val presenter: MaterialsPresenter,
    private val component: LinkUseTokenComponent
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String =
        presenter.interactor.getExternalLink(component.url, component.useToken)
}
