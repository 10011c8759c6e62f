package com.elberex.myteam.screens.reports

import com.elberex.core.data.ComponentData

/** A row of a report (a material or an employee) was tapped. */
interface ComponentClickListener {
    fun onClickComponent(component: ComponentData)
}
