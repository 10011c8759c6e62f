package com.elberex.myteam.screens.home

import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/** The team home loads nothing itself: its tabs do. */
class MyTeamHomeInteractor @Inject constructor() : Interactor()
