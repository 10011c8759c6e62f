/*
 * Handles a remove click on one cart line as a suspend lambda: it either drops the item or lowers
 * its quantity by one. It reads the current count from the item's input component and sends an
 * analytics event. It then runs the cart change on the IO dispatcher and hands the returned list
 * to the presenter's setItems.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsEnabledComponent
import com.elberex.core.data.UserInputIntComponent
import com.elberex.core.services.CodeException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CartPresenterOnRemoveClickClosure1x1(
    private val item: ComponentData,
    private val component: UserInputIntComponent,
    private val presenter: CartPresenter,
    private val id: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Disabled items are treated as having no quantity
            val count = if (item.contains(IsEnabledComponent)) component.input else 0

            // A count of 1, or 0 for a disabled item, removes the whole line; a count of 3 instead
            // becomes setItemCount(id, 2).
            if (count <= 1) {
                presenter.analyticService.sendRemoveFromCartEvent()

                val list = withContext(Dispatchers.IO) { presenter.interactor.removeItemFromCart(id) }

                // The message gets the count read before removal, so it shows 0 when the item was
                // disabled.
                presenter.view.showRemovedMessage(id, count)

                presenter.setItems(list)
            } else {
                presenter.analyticService.sendChangeNumberOfItemsEvent()

                val list = withContext(Dispatchers.IO) { presenter.interactor.setItemCount(id, count - 1) }

                presenter.setItems(list)
            }
        } catch (t: Throwable) {
            // CodeException goes to the item-specific error handler; cancellation is passed on;
            // anything else is reported as a network error.
            if (t is CancellationException) throw t
            if (t is CodeException) {
                presenter.onShopItemError(item, t)
            } else {
                presenter.view.showNetworkError()
                t.printStackTrace()
            }
        }
    }
}
