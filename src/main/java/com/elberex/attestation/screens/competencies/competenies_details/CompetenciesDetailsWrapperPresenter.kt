package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/** The wrapper's own presenter; the inner screen's presenter takes over once it is assembled. */
class CompetenciesDetailsWrapperPresenter @Inject constructor() :
    Presenter<AttestationAndroidRouter, CompetenciesDetailsWrapperView, CompetenciesDetailsWrapperInteractor, CompetenciesArguments>()
