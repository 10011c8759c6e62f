/*
 * A function object that, applied to a ComponentData, adds to it an IsNewCountComponent holding
 * the given count, a TypeStringComponent of "task" and an IdComponent of 13.
 */
package com.elberex.myteam.screens.employees

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.TypeStringComponent

internal class EmployeesInteractorGetUsersClosure2x1(private val count: Int) : (ComponentData) -> Unit {
    override
    fun invoke(receiver: ComponentData) {
        with(receiver) {
            +IsNewCountComponent(count)
            +TypeStringComponent("task")
            +IdComponent(13)
        }
    }
}
