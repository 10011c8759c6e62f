package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.attestation.screens.competencies.competencies_result.CompetenciesResultScreen
import com.elberex.core.screens.InnerScreen
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * A competency test from the list or a link: its details before the first attempt, its result
 * once an attempt is done.
 */
class CompetenciesDetailsWrapperScreen @Inject constructor(
    presenter: CompetenciesDetailsWrapperPresenter,
    view: CompetenciesDetailsWrapperView,
    interactor: CompetenciesDetailsWrapperInteractor
) : InnerScreen<AttestationAndroidRouter, CompetenciesDetailsWrapperPresenter, CompetenciesDetailsWrapperView, CompetenciesDetailsWrapperInteractor, CompetenciesArguments>(
    presenter, view, interactor
) {
    // Kept apart: the wrapper's interactor is replaced by the inner screen's once it is assembled.
    private val attempts = interactor

    override val screenClass: Class<out Screen<*, *, *, *, *>>
        get() = if (attempts.isFirstAttempt(arguments.id)) {
            CompetenciesDetailsScreen::class.java
        } else {
            CompetenciesResultScreen::class.java
        }
}
