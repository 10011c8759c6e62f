/*
 * Builds the ordered list of rows for a support screen from the app configuration: an optional
 * restore-password row first, then a "text" header followed by contact rows. Each contact row is
 * added only when its configured value is non-empty. The header is inserted at index 0 only after
 * all contacts are collected, so it never appears without at least one contact below it. Callers
 * tell the items apart by their type string.
 */
package com.elberex.authorization.usecase

import com.elberex.authorization.R
import com.elberex.authorization.data.models.SupportItemModel
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.services.configuration.ConfigurationManager

class GetSupportDataUseCase(
    val stringProvider: AuthorizationStringProvider,
    val configurationManager: ConfigurationManager
) : UseCase<GetSupportDataUseCase.Argument, GetSupportDataUseCase.Result>() {

    override suspend fun execute(args: Argument): Result {
        // The restore-password row needs an auth type whose type is exactly "login"; other auth
        // types do not enable it.
        val hasLogin =
            configurationManager.configuration.authTypes.any { it.type == "login" }

        val support = configurationManager.configuration.support

        // support may be null, and then every value below is null and no contact row is added.
        val phone = support?.phone
        val mail = support?.mail
        val faq = support?.faq
        val telegram = support?.telegram

        // The chat row needs both intercomKey and intercomAppId to be non-empty; when support is
        // null, isNullOrEmpty is true for both, so hasChat is false.
        val hasChat = !support?.intercomKey.isNullOrEmpty() &&
                !support?.intercomAppId.isNullOrEmpty()

        val listMain: ArrayList<SupportItemModel> = arrayListOf()

        if (hasLogin && args.showRestorePassword) {
            listMain += SupportItemModel(
                type = "password",
                title = stringProvider.getRestorePassButtonText(),
                image = R.drawable.ic_restore_pass_square
            )
        }

        val supportList: ArrayList<SupportItemModel> = arrayListOf()

        // Contact rows are appended in a fixed order: phone, chat, email, faq, telegram. The phone
        // number serves as both title and value, while the other rows get a localized title and
        // carry the raw configured value.
        if (!phone.isNullOrEmpty()) {
            supportList += SupportItemModel(
                type = "phone",
                title = phone,
                value = phone,
                image = R.drawable.ic_phone_square
            )
        }

        if (hasChat) {
            supportList += SupportItemModel(
                type = "chat",
                title = stringProvider.getChatWithSupportText(),
                image = R.drawable.ic_support_chat_square
            )
        }

        if (!mail.isNullOrEmpty()) {
            supportList += SupportItemModel(
                type = "email",
                title = stringProvider.getEmailToSupportText(),
                value = mail,
                image = R.drawable.ic_email_square
            )
        }

        if (!faq.isNullOrEmpty()) {
            supportList += SupportItemModel(
                type = "faq",
                title = stringProvider.getFaqText(),
                value = faq,
                image = R.drawable.ic_info_square
            )
        }

        if (!telegram.isNullOrEmpty()) {
            supportList += SupportItemModel(
                type = "telegram",
                title = stringProvider.getTelegramText(),
                value = telegram,
                image = R.drawable.ic_telegram_square
            )
        }

        // Example: with only mail set, supportList becomes [text, email] and is appended after any
        // password row. With no contacts set it stays empty, and listMain holds at most the
        // password row.
        if (supportList.isNotEmpty()) {
            supportList.add(
                0,
                SupportItemModel(
                    type = "text",
                    title = stringProvider.getSupportTitleText()
                )
            )

            listMain += supportList
        }

        return Result(
            list = listMain
        )
    }

    class Argument(
        val showRestorePassword: Boolean
    )

    class Result(
        val list: List<SupportItemModel>
    )
}
