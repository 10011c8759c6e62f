package com.elberex.results.screens.kpi.conditions

import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The conditions come with the arguments, so there is nothing to load.
 */
class ConditionsInteractor @Inject constructor() : Interactor()
