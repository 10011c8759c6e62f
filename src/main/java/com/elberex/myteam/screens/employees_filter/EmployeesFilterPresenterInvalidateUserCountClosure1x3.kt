package com.elberex.myteam.screens.employees_filter

/** A failed count keeps the button as it was; the next change of the choices asks again. */
internal class EmployeesFilterPresenterInvalidateUserCountClosure1x3 : suspend (Throwable) -> Unit {

    override suspend fun invoke(error: Throwable) {
        error.printStackTrace()
    }
}
