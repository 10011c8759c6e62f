/*
 * Builds the ordered field descriptors for an email or phone verification screen. Each list holds
 * a "ui" header with a title and subtitle, then a clearable text input with a hint. A "skip_btn"
 * entry follows unless the configuration marks that credential as required for verification. The
 * two builders differ only in their strings and in which settings branch they read.
 */
package com.elberex.authorization.usecase

import com.elberex.authorization.data.models.VerificationModel
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.services.configuration.ConfigurationManager

class GetEmailOrPhoneFieldsUseCase(
    private val stringProvider: AuthorizationStringProvider,
    private val configurationManager: ConfigurationManager
) : UseCase<GetEmailOrPhoneFieldsUseCase.Arguments, GetEmailOrPhoneFieldsUseCase.Result>() {

    class Arguments(val type: String)
    class Result(val data: List<VerificationModel>)

    override suspend fun execute(args: Arguments): Result {
        /**
         * The type match is exact and case-sensitive. Any value other than "email" or "phone"
         * yields an empty field list rather than an error.
         */
        val data = if (args.type == "email") {
            getDataForEmail()
        } else if (args.type == "phone") {
            getDataForPhone()
        } else {
            emptyList()
        }
        return Result(data)
    }

    private fun getDataForEmail(): List<VerificationModel> {
        val result = ArrayList<VerificationModel>()
        result.add(
            VerificationModel(
                formType = "ui",
                title = stringProvider.getEmailTitle(),
                description = stringProvider.getEmailSubtitle()
            )
        )
        // The input entry leaves its title empty and puts its hint text in description, so
        // consumers must read the hint from there.
        result.add(
            VerificationModel(
                formType = "text_input",
                description = stringProvider.getEmailInputHint(),
                title = "",
                inputType = "clearable",
            )
        )
        // If the credentials settings, the email block or the flag is missing, the value defaults
        // to 0, so the skip button is added. Only a value of exactly 1 removes it; for example, a
        // value of 2 still allows skipping.
        if ((configurationManager.configuration.credentialsSettings?.email?.isRequiredForVerification
                ?: 0) == 1
        ) {
            return result
        } else {
            result.add(
                VerificationModel(
                    formType = "skip_btn",
                    title = stringProvider.getSkipText(),
                    description = "",
                    inputType = ""
                )
            )
            return result
        }
    }

    private fun getDataForPhone(): List<VerificationModel> {
        val result = ArrayList<VerificationModel>()
        result.add(
            VerificationModel(
                formType = "ui",
                title = stringProvider.getPhoneTitle(),
                description = stringProvider.getPhoneSubtitle()
            )
        )
        result.add(
            VerificationModel(
                formType = "text_input",
                description = stringProvider.getPhoneInputHint(),
                title = "",
                inputType = "clearable"
            )
        )
        // Same rule as for email, applied to the phone settings: only a flag equal to 1 makes the
        // phone step mandatory and drops the skip entry.
        if ((configurationManager.configuration.credentialsSettings?.phone?.isRequiredForVerification
                ?: 0) == 1
        ) {
            return result
        } else {
            result.add(
                VerificationModel(
                    formType = "skip_btn",
                    title = stringProvider.getSkipText(),
                    description = "",
                    inputType = ""
                )
            )
            return result
        }
    }
}
