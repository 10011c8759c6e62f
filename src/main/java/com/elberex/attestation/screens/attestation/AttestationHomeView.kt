/*
 * Pager screen for the attestation area, titled with the module title or left empty when there is
 * none.
 */
package com.elberex.attestation.screens.attestation

import com.elberex.core.getModuleTitle
import com.elberex.core.screens.PagerAndroidView
import com.elberex.screens.Screen

class AttestationHomeView : PagerAndroidView<AttestationHomePresenter>() {
    override fun getTitle(): String {
        return getModuleTitle() ?: ""
    }

    fun show(clazz: Class<out Screen<*, *, *, *, *>>) {
        pagerAdapter.select(clazz)
    }

    /**
     * Does nothing unless the screen is an AttestationHomeScreen. A tab string missing from its
     * map opens page 0.
     */
    fun showPageByString(tab: String) {
        val homeScreen = screen as? AttestationHomeScreen ?: return
        val page = homeScreen.tabStringToScreenIndex[tab] ?: 0
        showPage(page)
    }

    fun showPage(tab: Int) {
        pagerView.currentItem = tab
    }
}
