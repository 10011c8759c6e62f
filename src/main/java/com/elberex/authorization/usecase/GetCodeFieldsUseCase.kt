/*
 * Builds the ordered form items for the verification-code screen: a header, a clearable text input
 * and, when the configuration does not require verification for the chosen channel, a skip button.
 * The type argument picks the channel: "phone" selects the phone title and phone settings, and any
 * other value falls back to email. The input value is used only to format the header subtitle.
 */
package com.elberex.authorization.usecase

import com.elberex.authorization.data.models.VerificationModel
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.services.configuration.ConfigurationManager

class GetCodeFieldsUseCase(
    private val stringProvider: AuthorizationStringProvider,
    private val configurationManager: ConfigurationManager
) : UseCase<GetCodeFieldsUseCase.Arguments, GetCodeFieldsUseCase.Result>() {

    class Arguments(val type: String, val input: String)
    class Result(val data: List<VerificationModel>)

    override suspend fun execute(args: Arguments): Result {
        val list = mutableListOf<VerificationModel>()

        list.add(VerificationModel(
            formType = "ui",
            title = when (args.type) {
                "phone" ->
                    stringProvider.getCodePhoneTitle()
                else ->
                    stringProvider.getCodeEmailTitle()
            },
            description = stringProvider.getCodeSubtitle(args.input)
        ))
        list.add(VerificationModel(
            formType = "text_input",
            title = "",
            description = stringProvider.getCodeInputHint(),
            inputType = "clearable"
        ))

        /**
         * Verification counts as required only when the flag equals exactly 1. A null credentials
         * settings object, a null channel entry or any other value counts as not required, so the
         * skip button is added.
         */
        val isRequired = when (args.type) {
            "phone" ->
                configurationManager.getConfiguration().credentialsSettings?.phone?.isRequiredForVerification == 1
            else ->
                configurationManager.getConfiguration().credentialsSettings?.email?.isRequiredForVerification == 1
        }
        if (!isRequired) {
            list.add(VerificationModel(
                formType = "skip_btn",
                title = stringProvider.getSkipText(),
                description = "",
                inputType = ""
            ))
        }
        return Result(list)
    }

}
