/*
 * Fetches one page of answer options for a form dropdown field, filtered by the query. It marks
 * the options the user has already picked, taking those picks from the selection repository. It
 * also reports whether this page is the last one, based on the response pagination.
 */
package com.elberex.authorization.usecase

import com.elberex.authorization.data.models.FormDropDownItemModel
import com.elberex.authorization.screens.verification.form.form_dropdown.FormDropDownRepository
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.services.CodeException

class GetFormDropDownFieldsUseCase(
    private val authInteractorService: AuthRetrofitInteractorService,
    private val selectionRepository: FormDropDownRepository
) : UseCase<GetFormDropDownFieldsUseCase.Arguments, GetFormDropDownFieldsUseCase.Result>() {

    class Arguments(val id: Int, val page: Int, val query: String)
    class Result(val data: List<FormDropDownItemModel>, val isLastPage: Boolean)

    override suspend fun execute(args: Arguments): Result {
        val response = authInteractorService.getFormDropDownItems(args.id, args.page, args.query)
        /**
         * A failed response is turned into a CodeException that carries both the server code and
         * its message, before any data is read.
         */
        if (response.isError) throw CodeException(response.error.code, response.error.message)
        /**
         * A missing answer list gives an empty page, and a null answer value becomes an empty
         * title.
         */
        val data = response.success?.availableAnswers?.map {
            FormDropDownItemModel(it.id, it.value ?: "")
        } ?: emptyList()
        /**
         * Selections are stored per field id, and they are matched against options by title text,
         * not by option id. Two options with the same title are therefore marked together.
         */
        val selectedItems = selectionRepository.fetch()[args.id]
        selectedItems?.let { list ->
            data.filter {
                list.contains(it.title)
            }.forEach {
                // This flips the current flag instead of setting it, so each matching option ends
                // up with the opposite of what its constructor gave it.
                it.isSelected = !it.isSelected
            }
        }
        /**
         * A page counts as the last one only when its number equals the page count; for example,
         * page 3 of 3 gives true and page 2 of 3 gives false.
         */
        val isLastPage = response.success!!.meta.pagination.let {
            it.currentPage == it.pagesCount
        }
        return Result(data = data, isLastPage = isLastPage)
    }
}
