/*
 * Builds the profile info screen's widget list from the stored user, plus a profile fetched from
 * the API when online or read from the local database otherwise. getDataWidgets caches a fetched
 * profile and writes the resolved groups back to UserStorage. It then assembles chief, contacts,
 * groups and form widgets, with phone and email rows in the order VerificationFieldsOrderProvider
 * gives. getGroupPath reads the groups that getDataWidgets saves and turns a group chain into a
 * display path.
 */
package com.elberex.profile.screens.info

import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.api.KeyValue
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.VerificationFieldsOrderProvider
import com.elberex.core.screens.profile.ifNullOrEmpty
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.core.view.results_widget.widgetListOf
import com.elberex.profile.services.ProfileApiService
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class InfoInteractor @Inject constructor(
    private val profileDataProvider: ProfileDataProvider,
    private val userStorage: UserStorage,
    private val profileKeys: ProfileKeys,
    private val profileApi: ProfileApiService,
    private val networkStateProvider: NetworkStateProvider,
    private val verificationFieldsOrderProvider: VerificationFieldsOrderProvider
): Interactor() {

    // Состояние сети проверяется при каждом обращении
    val isOnline: Boolean
        get() = networkStateProvider.isConnected()

    /**
     * The final sortedBy decides the order of the result, not the order of the add calls. The
     * chief and forms widgets are skipped when their data is missing or empty.
     */
    suspend fun getDataWidgets(): List<Widget> {
        val list = arrayListOf<Widget>()

        val user = userStorage.user

        // Показывать из локальной базы, если пользователь оффлайн
        val profile = if(isOnline) {
            // Онлайн, получаю актуальную версию
            profileApi.getUserProfile().success
        } else null

        // A fetched profile is saved to the local database so later offline calls can use it. The
        // inner user only shadows the outer one inside this lambda.
        var bean = profile?.let {
            val user = ProfileDataBean(it.id, it.chief, it.formAnswers)
            profileDataProvider.addObject(user)
            user
        }

        // Reached when offline or when the API gave no success value. getObject may still return
        // null, which skips the chief and forms widgets.
        if(bean == null)
            // Нет данных с сервера, получаю из локальной базы
            bean = profileDataProvider.getObject(user.id)

        // Руководитель
        bean?.chief?.let { data ->
            var widget: Widget? = null

            // At least one of phone, email or name must be non-empty, and any missing field then
            // shows the placeholder dash.
            if(!data.phone.isNullOrEmpty() || !data.email.isNullOrEmpty() || !data.name.isNullOrEmpty()) {
                val phone = data.phone.ifNullOrEmpty("-")
                val email = data.email.ifNullOrEmpty("-")

                widget = Widget(3, profileKeys.manager, 4, "", 0, widgetListOf(*arrayListOf(
                    KeyValue(profileKeys.initials, data.name.ifNullOrEmpty("-"))
                ).apply {
                    // Phone and email rows follow the provider's order, and any other field name
                    // is dropped. The third value is 6 or 5 only for a real value, because the
                    // dash has length 1: phone "-" gives 0.
                    addAll(verificationFieldsOrderProvider.get().mapNotNull { verificationField ->

                        when (verificationField) {
                            "phone" ->
                                KeyValue(profileKeys.phone, phone, if (phone.length > 1) 6 else 0)

                            "email" ->
                                KeyValue(profileKeys.email, email, if (email.length > 1) 5 else 0)

                            else -> null
                        }
                    })
                }.toTypedArray()))
            }

            widget?.let { list.add(it) }
        }

        // Информация о пользователе
        val hasEmail = user.email.isNullOrEmpty() == false
        val hasPhone = user.phone.isNullOrEmpty() == false
        // Contacts list the stored user's name, then phone and email in the provider's order. A
        // null or empty field shows the empty-value label with code 3 or 4 instead of 1 or 2.
        list.add(Widget(1, profileKeys.contacts, 1, "", 0, widgetListOf(*arrayListOf<KeyValue>().apply {

            add(
                KeyValue(profileKeys.initials, "${user.lastName} ${user.firstName}")
            )

            addAll(verificationFieldsOrderProvider.get().mapNotNull { item ->

                when (item) {
                    "phone" ->
                        KeyValue(profileKeys.phone, if(hasPhone) user.phone else profileKeys.emptyPhone, if(hasPhone) 1 else 3)

                    "email" ->
                        KeyValue(profileKeys.email, if(hasEmail) user.email else profileKeys.emptyEmail, if(hasEmail) 2 else 4)

                    else -> null
                }
            })
        }.toTypedArray())))

        // Группы пользователя, если есть
        (profile?.groups ?: user.groups).let { groups ->
            val currentUser = userStorage.user
            // Groups from the fetched profile, or the stored ones when offline, are written back
            // to UserStorage, which is where getGroupPath looks them up.
            currentUser.groups = groups
            userStorage.saveUser(currentUser)

            if(groups.isNotEmpty()) {
                list.add(
                    Widget(2, profileKeys.myGroups, 2, "", 0, WidgetList<KeyValue>().apply {
                        groups.forEach { add(KeyValue(it.name ?: "", it.lastGroup.name ?: "", 7, it.id)) }
                    })
                )
            }
        }

        // Пользовательские поля профиля, если есть
        bean?.formAnswers?.let { data ->
            if(data.isNotEmpty())
                list.add(
                    Widget(4, profileKeys.forms, 3, "", 0, WidgetList<KeyValue>().apply {
                        data.forEach { add(KeyValue(it.name, it.answer, 8, it.id)) }
                    })
                )
        }

        return list.sortedBy { it.order }
    }

    /**
     * Finds the stored group with this id and walks its child chain. Each middle child is appended
     * after " / ", and the last child's name is returned separately: A→B→C gives ("A / B / ",
     * "C"). An unknown id gives two empty strings.
     */
    fun getGroupPath(parentId: Int): Pair<String, String> {
        var groupName: String = ""
        var lastGroupName: String = ""

        userStorage.user.groups.find { it.id == parentId }?.let {
            var childGroup = it.child
            groupName = it.name.ifNullOrEmpty("")

            while (childGroup != null) {
                groupName += " / "
                if (childGroup.child != null)
                    groupName += childGroup.name
                else
                    lastGroupName = childGroup.name.ifNullOrEmpty("")

                childGroup = childGroup.child
            }
        }

        return groupName to lastGroupName
    }
}
