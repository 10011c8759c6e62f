/*
 * Loads one page of groups for a dropdown and maps it to GroupItemModel rows. With an empty query
 * it lists the child groups under the parent; with a query it searches within the parent group
 * instead. On the first page a row for the parent is placed ahead of the results. The result
 * carries the paging meta from the response.
 */
package com.elberex.authorization.usecase

import com.elberex.authorization.data.models.GroupItemModel
import com.elberex.authorization.data.requests.GroupDto
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.data.api.Meta
import com.elberex.core.services.CodeException
import com.elberex.core.toBoolean

class GetDropDownGroupUseCase(private val apiService: AuthRetrofitInteractorService) :
    UseCase<GetDropDownGroupUseCase.Arguments, GetDropDownGroupUseCase.Result>() {

    class Arguments(val id: Int, val parentId: Int, val page: Int, val query: String)
    class Result(val data: List<GroupItemModel>, val meta: Meta)

    override suspend fun execute(args: Arguments): Result {
        val hasQuery = args.query.isNotEmpty()
        val bean = if (!hasQuery) {
            apiService.getChildGroups(args.parentId, args.id, args.page)
        } else {
            apiService.getGroupsByParentGroup(args.parentId, args.query, args.page)
        }

        /**
         * Error responses become a CodeException that carries only the server code, so none of the
         * mapping below runs.
         */
        if (bean.error != null) throw CodeException(bean.error.code)

        val groups = bean.success!!.groups
        /**
         * The parent row appears only when the page is 1 or below, so later pages don't repeat it.
         * It shows the real name only when the returned parent is the requested one; otherwise it
         * shows "... / ".
         */
        val parentItem = bean.success.parent?.takeIf { args.page <= 1 }?.let {
            GroupItemModel(
                it.id,
                if (it.id == args.parentId) it.name else "... / ",
                "",
                null,
                it.isAvailableOnRegistration.toBoolean(),
                true
            )
        }

        val dataItems = groups.map {
            GroupItemModel(
                it.id,
                it.name,
                "",
                if (hasQuery) getGroupPath(it.path) else null,
                false,
                it.hasChildren.toBoolean()
            )
        }
        /**
         * listOfNotNull drops the parent row when it was skipped, leaving just the page items.
         */
        val data = listOfNotNull(parentItem) + dataItems
        return Result(data, bean.success.meta)
    }

    /**
     * Joins the path names with " / " and strips surrounding whitespace and slashes. For names A
     * and B, "A / B / " trims to "A / B /" and then to "A / B " (the inner space is kept). A null
     * or empty list gives "".
     */
    private fun getGroupPath(groups: List<GroupDto>?): String {
        var result = ""
        groups?.forEach {
            result += it.name + " / "
        }
        return result.trim().trim('/')
    }
}
