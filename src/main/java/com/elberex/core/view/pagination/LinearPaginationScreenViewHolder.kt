package com.elberex.core.view.pagination

import android.view.View
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A row of a LinearPaginationAdapter: an item, or the loading row at either end.
 */
abstract class LinearPaginationScreenViewHolder<DATA, PRESENTER : Presenter<*, *, *, *>>(view: View, presenter: PRESENTER) :
    ScreenViewHolder<PaginationData<out DATA>, PRESENTER>(view, presenter)

/**
 * The loading row; it shows a spinner and binds nothing.
 */
class LoadingScreenViewHolder<DATA, PRESENTER : Presenter<*, *, *, *>>(view: View, presenter: PRESENTER) :
    LinearPaginationScreenViewHolder<DATA, PRESENTER>(view, presenter) {
    override fun refreshState(data: PaginationData<out DATA>) {}
}
