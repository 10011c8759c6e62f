/*
 * Pager view for the team home; it finds tabs by their screen type among the adapter's items,
 * either to scroll to them or to pass them arguments.
 */
package com.elberex.myteam.screens.home

import com.elberex.core.getModuleTitle
import com.elberex.core.screens.InfinityPagerView
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees.EmployeesAndroidScreen
import com.elberex.myteam.screens.employees.EmployeesSelectedArgument
import com.elberex.myteam.screens.materials_tab.module_list.MaterialModuleListScreen

class MyTeamHomeView : InfinityPagerView<MyTeamHomePresenter>() {

    /** The title set for another team, else the module's. */
    override fun getTitle(): String = super.getTitle() ?: getModuleTitle().orEmpty()

    fun setAnotherTeamTitle() {
        setTitle(root.context.getString(R.string.myteam_team_section_title_text))
    }

    fun showMaterialTab() {
        val index = pagerAdapter.getItems().indexOfFirst {
            it is MaterialModuleListScreen
        }
        // If the items contain no materials tab, the view does not scroll.
        if (index != -1) {
            scrollTo(index)
        }
    }

    fun setSelectedUser(screenArgs: EmployeesSelectedArgument) {
        // The employees tab takes the selection as it is, and the materials tab takes only its
        // managerId. Any other item is skipped, and an empty adapter makes this do nothing.
        pagerAdapter.getItems().forEach {
            when (it) {
                is EmployeesAndroidScreen -> it.setArguments(screenArgs)
                is MaterialModuleListScreen -> it.setArguments(MaterialModuleListScreen.Arguments(screenArgs.managerId))
            }
        }
    }
}
