/*
 * Loads the learning programs of one category, turns them into a list of tag items and hands the
 * chosen tag back to the caller. viewCreated requests the data with ByCategory and OnlyTags. On
 * success the converter, set to OnlyTags, yields a ListComponent whose items go to TagsView;
 * without one, a connection error is shown. Tapping a tag cancels the pending request, passes the
 * tag title to the argument callback and navigates back.
 */
package com.elberex.learningprograms.screens.tags

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.showMessage
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.bean.ByCategory
import com.elberex.learningprograms.data.db.bean.OnlyTags
import com.elberex.learningprograms.screens.main.LearningProgramsInteractor
import com.elberex.learningprograms.services.repo.LearningProgramCategoriesAndTagsConverter
import com.elberex.screens.android.screen.list.ListPresenter

import javax.inject.Inject

class TagsPresenter @Inject constructor(

) : ListPresenter<LearningProgramsRouter, TagsView, LearningProgramsInteractor, TagsArgument>(), ChipListener, RowClickListener {

    private val learningProgramsConverter: LearningProgramCategoriesAndTagsConverter =
            BaseApp.getApplication().assembly.getInstance(LearningProgramCategoriesAndTagsConverter::class.java)

    override fun viewCreated() {
        super.viewCreated()
        interactor.getLearningPrograms(MainThreadEmitBuilder<List<ComponentData>>()
                .onSuccess { learningPrograms, _ ->
                    learningProgramsConverter.setArgs(OnlyTags)
                    val requestResult = learningProgramsConverter.convert(learningPrograms)
                    val filters = (requestResult.data[ListComponent::class.java] as? ListComponent)?.items
                    // A result without a ListComponent counts as a connection failure, not as an
                    // empty tag list.
                    if (null != filters) {
                        view.showTags(filters)
                    } else {
                        view.showConnectionError()
                    }
                }
                .onError {
                    view.showMessage(CommonMessage.error(it))
                }.onCompleted {
                    view.fadeOutProgress()
                }.build(), ByCategory(arguments.categoryId), OnlyTags)
    }

    override fun onTagClick(tagData: ComponentData) {
        interactor.cancel()
        val component = tagData.data[TagComponent::class.java] as? TagComponent
        val tag = component?.tagTitle
        // Null or empty titles are ignored: the screen stays open and the callback is not called,
        // although the request has already been cancelled.
        if (!tag.isNullOrEmpty()) {
            arguments.callback.invoke(tag)
            router.back()
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
    }

    override fun destroy() {
        // Cancelling before super.destroy keeps a pending load from delivering its result to the
        // view.
        interactor.cancel()
        super.destroy()
    }

    fun onBackPressed() {
        router.back()
    }
}
