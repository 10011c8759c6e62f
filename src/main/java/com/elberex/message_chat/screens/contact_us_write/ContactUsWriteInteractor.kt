/*
 * Sends a contact-us feedback message to the messages API with the subject and body trimmed and a
 * block of context text attached. The context text is rebuilt on every read of userAdditionalInfo.
 * It draws on the current user from UserStorage, the configuration's company, the injected app
 * version, the company id and the device info provider. The company id is read once, when the
 * interactor is created, so each message built by this instance uses that same value.
 */
package com.elberex.message_chat.screens.contact_us_write

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.message_chat.data.DeviceInfoProvider
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class ContactUsWriteInteractor @Inject
constructor(private val messagesApiService: MessagesApiService,
            private val deviceInfoProvider: DeviceInfoProvider,
            private val userStorage: UserStorage,
            private val manager: ConfigurationManager,
            @AppVersion val appVersion: String) : Interactor() {

    // Read once at construction from the application's assembly, so a later change to the
    // provider's value is not seen by this instance.
    private val companyId = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()


    // The extra info is built at call time, so it reflects the user and configuration as they are
    // when the feedback is sent; the service's Single is returned as is, and any error surfaces
    // through it.
    fun sendFeedback(subject: String, message: String): Single<BaseElberexBean<Int, Any>> {
        return messagesApiService.sendFeedback(subject.trim(),
                message.trim(),
                userAdditionalInfo
        )

    }

    // Key/value lines describing the company, user, app and device, attached to the feedback
    private val userAdditionalInfo: String
        get() {

            val sb = StringBuilder()

            val user = userStorage.user
            val configuration = manager.configuration

            val company = configuration.company
            // With companyId 12 and company name "Acme" the line becomes "company_name [12] Acme";
            // if the configuration has no company, %s prints "null" in place of the name.
            var format = String.format("[%d] %s", companyId, company?.name)
            format = String.format("%s %s", "company_name", format)
            sb.append(format).append('\n')
            format = String.format("%s %s", user.firstName, user.lastName)
            format = String.format("%s %s", "User_name", format)
            sb.append(format).append('\n')
            format = String.format("%s %s", "User_email", user.email)
            sb.append(format).append('\n')
            format = String.format("%s %s", "User_phone", user.phone)
            sb.append(format).append('\n')
            format = String.format("%s %s", "platform", "android_platform")
            sb.append(format).append('\n')
            format = String.format("%s %s", "app_version", appVersion)
            sb.append(format).append('\n')

            format = String.format("%s %s", "login", user.login)
            sb.append(format).append('\n')
            // Only the BOSS role is reported as "manager"; every other role is sent as "employee".
            format = String.format("%s %s", "role", if (user.role == User.Role.BOSS) "manager" else "employee")
            sb.append(format).append('\n')

            format = String.format("%s %s", "manager_email", user.chief.email)
            sb.append(format).append('\n')
            val groups = user.groups
            // Each group adds one line of the form "<group name> [<lastGroup id>] <lastGroup
            // name>"; an empty group list adds no lines.
            for (group in groups) {
                val lastGroup = group.lastGroup
                val groupName = group.name

                format = String.format("[%d] %s", lastGroup.id, lastGroup.name)
                format = String.format("%s %s", groupName, format)
                sb.append(format).append('\n')
            }
            val formAnswers = user.formAnswers
            for (formAnswer in formAnswers) {
                val name = formAnswer.name

                // An answer named "Size" with id 3 and value "L" yields the line "Size [3] L".
                format = String.format("[%d] %s", formAnswer.id, formAnswer.value)
                format = String.format("%s %s", name, format)
                sb.append(format).append('\n')
            }
            // The device description goes last and ends with a newline like every other line.
            sb.append(deviceInfoProvider.get()).append('\n')
            return sb.toString()
        }


}
