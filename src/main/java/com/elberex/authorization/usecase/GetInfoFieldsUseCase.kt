/*
 * Assembles one page of the profile-information verification screen. A header row, and prefilled
 * first- and last-name fields when either name awaits verification, appear only on pages up to 1.
 * Every page gets a dropdown row for each root group whose id is queued for verification, and a
 * closing continue button. The response's paging meta is returned with the rows so the caller can
 * request further pages.
 */
package com.elberex.authorization.usecase

import com.elberex.authorization.data.models.VerificationModel
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.data.user.UserStorage

class GetInfoFieldsUseCase(
    private val authInteractorService: AuthRetrofitInteractorService,
    private val verificationStorage: UserVerificationStorage,
    private val stringProvider: AuthorizationStringProvider,
    private val userStorage: UserStorage
) : UseCase<GetInfoFieldsUseCase.Arguments, GetInfoFieldsUseCase.Result>() {
    override suspend fun execute(args: Arguments): Result {
        val list = mutableListOf<VerificationModel>()
        // The page number is passed to the server unchanged, and the meta of this same response is
        // returned in the Result.
        val success = authInteractorService.getRootGroups(page = args.page).success
        val data = success.groups
        // Page 0 and negative pages count as the first page here, so the header and name rows
        // appear for any page value up to 1.
        if (args.page <= 1) {
            list.addAll(
                listOf(
                    VerificationModel(
                        formType = "ui",
                        title = stringProvider.getInfoTitle(),
                        description = stringProvider.getInfoSubtitle(),
                        ""
                    )
                )
            )
            // Both name fields are added together when either is pending; for example, a pending
            // last name alone still shows the first-name field as well.
            if (verificationStorage.contains(ProfileBean.FIELD_FIRST_NAME) || verificationStorage.contains(
                    ProfileBean.FIELD_LAST_NAME
                )
            ) {
                // isLocked and isSelected both follow whether the stored name is non-empty, so a
                // known name is shown filled and flagged, while an empty one is not.
                val user = userStorage.user
                list.addAll(
                    listOf(
                        VerificationModel(
                            formType = "text_input",
                            title = "",
                            stringProvider.getInfoFirstNameHint(),
                            ProfileBean.FIELD_FIRST_NAME,
                            input = user.firstName,
                            inputType = "clearable",
                            null,
                            null,
                            isLocked = user.firstName.isNotEmpty(),
                            isSelected = user.firstName.isNotEmpty()
                        ),
                        VerificationModel(
                            formType = "text_input",
                            title = "",
                            stringProvider.getInfoLastNameHint(),
                            ProfileBean.FIELD_LAST_NAME,
                            input = user.lastName,
                            inputType = "clearable",
                            null,
                            null,
                            isLocked = user.lastName.isNotEmpty(),
                            isSelected = user.lastName.isNotEmpty()
                        )
                    )
                )
            }
        }
        list.addAll(
            data.mapNotNull {
                // mapNotNull drops groups whose id is not stored for verification, and the rows
                // that remain keep the server's order. The stored id list is fetched again for
                // each group.
                if (verificationStorage.getGroupsIdsForVerification().contains(it.id)) {
                    VerificationModel(
                        formType = "text_input",
                        title = "",
                        it.name,
                        ProfileBean.FIELD_GROUPS,
                        input = "",
                        inputType = "dropdown",
                        categoryId = it.id,
                        isGroup = true
                    )
                } else null
            }
        )
        // The continue button is appended on every page, including later ones, so each page's list
        // ends with it.
        list.add(
            VerificationModel(
                formType = "btn",
                title = stringProvider.getContinueText(),
                description = "",
                ""
            )
        )
        return Result(
            data = list,
            meta = success.meta
        )
    }

    class Arguments(
        val page: Int
    )

    /**
     * meta is copied from the response as is and may be null.
     */
    class Result(
        val data: List<VerificationModel>,
        val meta: Meta?
    )
}
