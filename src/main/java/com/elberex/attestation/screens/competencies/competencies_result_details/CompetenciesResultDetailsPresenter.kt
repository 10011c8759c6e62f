/*
 * Drives the sortable competency results list. On view creation it loads rows through the
 * interactor off the main thread, keeps an unsorted copy and shows them in the order given by the
 * filter in the screen arguments. A filter chosen in the view's dialog replaces that argument and
 * re-sorts the kept copy without reloading.
 */
package com.elberex.attestation.screens.competencies.competencies_result_details

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetencyResultItem
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class CompetenciesResultDetailsPresenter @Inject constructor(private val analyticService: AttestationAnalyticService) :
        ListPresenter<AttestationAndroidRouter,
                CompetenciesResultDetailsView,
                CompetenciesResultDetailsInteractor,
                CompetenciesResultDetailsArguments>() {

    /**
     * The rows in load order, so every re-sort starts from the same source and repeated filter
     * changes need no new request.
     */
    private val sourceItems = mutableListOf<CompetencyResultItem>()

    override fun viewCreated() {
        super.viewCreated()
        refresh()
        analyticService.sendCompetencyDetailsSkillsListOpenEvent()
    }

    private fun refresh() {
        // Loading runs on the io scheduler and results arrive on the main thread, so the view
        // calls stay on the UI thread; doFinally hides the progress after success or error.
        addDisposable(interactor.getCompetencies(arguments.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    view.fadeInProgress()
                }.doFinally {
                    view.fadeOutProgress()
                }
                .subscribe { list, throwable ->
                    if (throwable == null) {
                        sourceItems.clear()
                        sourceItems.addAll(list)
                        applyFilter(list)
                    } else {
                        // Errors are only printed, so the list keeps whatever rows it showed
                        // before.
                        throwable.printStackTrace()
                    }
                })
    }

    private fun applyFilter(list: List<CompetencyResultItem>) {
        view.setItems(when (arguments.filter) {
            // Worst sorts by progress ascending, so progress values 80, 30, 55 show as 30, 55, 80,
            // and Best reverses that.
            CompetencyFilter.Worst -> list.sortedWith(Comparator { o1,o2 -> compareValues(o1.progress, o2.progress) })
            CompetencyFilter.Best -> list.sortedWith(Comparator { o1, o2 -> compareValues(o2.progress, o1.progress) })
            CompetencyFilter.Alphabet -> list.sortedWith(Comparator { o1, o2 -> compareValues(o1.title, o2.title) })
            CompetencyFilter.AlphabetDesc -> list.sortedWith(Comparator { o1, o2 -> compareValues(o2.title, o1.title) })
        })
    }

    fun onFilterClick(index: Int) {
        // indexOf throws for any index outside 0 to 3, and the choice is kept in the arguments so
        // that later reads of arguments.filter, such as the dialog, see it.
        arguments.filter = CompetencyFilter.indexOf(index)
        applyFilter(sourceItems)
    }

    fun onSortClick() {
        view.showFilterDialog(arguments.filter)
    }
}
