package com.elberex.authorization.usecase

import com.elberex.authorization.data.models.VerificationModel
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.data.user.UserStorage

/**
 * Builds one page of the info screen: header and name inputs on the first page only, a dropdown
 * per group awaiting verification, and a trailing button on every page.
 */
class GetInfoFieldsUseCase(
    private val authInteractorService: AuthRetrofitInteractorService,
    private val verificationStorage: UserVerificationStorage,
    private val stringProvider: AuthorizationStringProvider,
    private val userStorage: UserStorage
) : UseCase<GetInfoFieldsUseCase.Arguments, GetInfoFieldsUseCase.Result>() {
    override suspend fun execute(args: Arguments): Result {
        val list = mutableListOf<VerificationModel>()
        val success = authInteractorService.getRootGroups(page = args.page).success
        val data = success.groups
        // Pages zero and below are treated like the first page, so the header and name fields
        // appear only once across paged loads.
        if (args.page <= 1) {
            list.addAll(
                listOf(
                    VerificationModel(
                        template = "ui",
                        ui = stringProvider.getInfoTitle(),
                        subtext = stringProvider.getInfoSubtitle(),
                        ""
                    )
                )
            )
            // Both name inputs are shown together when either first or last name is pending
            // verification, not just the one that was requested.
            if (verificationStorage.contains(ProfileBean.FIELD_FIRST_NAME) || verificationStorage.contains(
                    ProfileBean.FIELD_LAST_NAME
                )
            ) {
                val user = userStorage.user
                list.addAll(
                    listOf(
                        VerificationModel(
                            template = "text_input",
                            ui = "",
                            stringProvider.getInfoFirstNameHint(),
                            ProfileBean.FIELD_FIRST_NAME,
                            value = user.firstName,
                            eyeMode = "clearable",
                            null,
                            null,
                            isRequired = user.firstName.isNotEmpty(),
                            isValid = user.firstName.isNotEmpty()
                        ),
                        VerificationModel(
                            template = "text_input",
                            ui = "",
                            stringProvider.getInfoLastNameHint(),
                            ProfileBean.FIELD_LAST_NAME,
                            value = user.lastName,
                            eyeMode = "clearable",
                            null,
                            null,
                            isRequired = user.lastName.isNotEmpty(),
                            isValid = user.lastName.isNotEmpty()
                        )
                    )
                )
            }
        }
        list.addAll(
            data.mapNotNull {
                // Groups not in the verification set are dropped, so a page may add no group rows
                // at all.
                if (verificationStorage.getGroupsIdsForVerification().contains(it.id)) {
                    VerificationModel(
                        template = "text_input",
                        ui = "",
                        it.name,
                        ProfileBean.FIELD_GROUPS,
                        value = "",
                        eyeMode = "dropdown",
                        groupId = it.id,
                        isEnabled = true
                    )
                } else null
            }
        )
        // The continue button is appended to every page's result, not only the last one.
        list.add(
            VerificationModel(
                template = "btn",
                ui = stringProvider.getContinueText(),
                subtext = "",
                ""
            )
        )
        // Meta is passed through so the caller can decide whether further pages exist.
        return Result(
            data = list,
            meta = success.meta
        )
    }

    class Arguments(
        val page: Int
    )

    class Result(
        val data: List<VerificationModel>,
        val meta: Meta?
    )
}
