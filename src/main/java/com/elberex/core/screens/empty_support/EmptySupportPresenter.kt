/*
 * Once the view is created, decides whether the support button appears, using the support section
 * of the loaded configuration. A tap on the button opens the support contacts screen through the
 * router.
 */
package com.elberex.core.screens.empty_support

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

class EmptySupportPresenter: Presenter<BaseRouter, EmptySupportAndroidView, Interactor, ScreenArguments>() {
    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    override fun viewCreated() {
        super.viewCreated()
        // The button is hidden only when mail, phone and FAQ are all null or empty and the
        // Intercom pair is incomplete; e.g. intercomAppId set with no intercomKey still hides it.
        if (configurationManager.configuration.support?.mail.isNullOrEmpty()
            && configurationManager.configuration.support?.phone.isNullOrEmpty()
            && configurationManager.configuration.support?.faq.isNullOrEmpty()
            && !(!configurationManager.configuration.support?.intercomAppId.isNullOrEmpty() && !configurationManager.configuration.support?.intercomKey.isNullOrEmpty())
        ) {
            view.hideSupportButtons()
        } else {
            view.showSupportButton()
        }
    }

    fun onSupportClick() {
        router.startSupportContactsScreen()
    }
}
