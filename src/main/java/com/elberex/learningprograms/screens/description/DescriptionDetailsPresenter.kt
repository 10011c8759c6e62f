/*
 * Drives the description bottom sheet for a learning program. When arguments arrive and the view
 * exists, it reads optional components from the header, progress and rating data and turns each
 * one that is present into a view call. The rating part chooses between showing the review count,
 * showing a disabled count, or showing a change-your-review link. Clicks on reviews or on changing
 * the mark go to other screens only when the interactor reports being online; otherwise the view
 * shows a warning.
 */
package com.elberex.learningprograms.screens.description

import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsFeedbackAvailableComponent
import com.elberex.core.data.IsFeedbackWatchAvailableComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.ReviewCountComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

class DescriptionDetailsPresenter @Inject constructor(val stringProvider: LearningProgramStringProvider) :
    Presenter<LearningProgramsRouter, DescriptionDetailsView, DescriptionDetailsInteractor, DescriptionDetailsArguments>(), ChipListener {

    private var rating = 0f

    override fun setArguments(arguments: DescriptionDetailsArguments?) {
        super.setArguments(arguments)
        arguments?.let {
            // setupView calls view methods directly, so it runs only once the view is constructed.
            if (view.isConstructed) {
                setupView(it.header, it.programProgressComponent, it.ratingComponent)
            }
        }
    }

    private fun setupView(header: ComponentData?, programProgressComponent: ComponentData?, ratingComponent: ComponentData?) {

        // Everything in this block needs a header; a null header leaves description, flags and
        // tags untouched, while the rating section below still runs.
        header?.let {
            view.setTitleHeader()
            if ((it.data[DescriptionComponent::class.java] as? DescriptionComponent) != null) {
                val descriptionComponent = it.data[DescriptionComponent::class.java] as? DescriptionComponent
                val description = descriptionComponent?.description
                // A DescriptionComponent whose description is null still shows the container, with
                // an empty string.
                view.showDescription(description ?: "")
            } else {
                view.hideDescription()
            }

            // Necessity, offline, points and tags only get show calls here, so when their
            // component is absent the view keeps whatever visibility it already had.
            if ((it.data[IsNecessarilyComponent::class.java] as? IsNecessarilyComponent) != null) {
                view.showNecessarity()
            }

            // Points text needs all three: InRatingComponent in the header, a non-null progress
            // component, and maxPoints above zero; for example, maxPoints 0 shows nothing.
            if ((it.data[InRatingComponent::class.java] as? InRatingComponent) != null && programProgressComponent != null) {
                val pointsComponent = programProgressComponent.data[PointsFromMaxPointsComponent::class.java] as? PointsFromMaxPointsComponent
                if (pointsComponent != null && pointsComponent.maxPoints > 0) {
                    view.showMayEarnPoints(stringProvider.getCanEarnPointsText(pointsComponent.maxPoints))
                }
            }

            if ((it.data[IsOfflineComponent::class.java] as? IsOfflineComponent) != null) {
                view.showOffline()
            }

            (it.data[TagListComponent::class.java] as? TagListComponent)?.let { tagListComponent ->
                val tags = tagListComponent.tags
                        .filter {
                            // A tag is kept only if it has a TagComponent with a non-null,
                            // non-empty title; a tag without a TagComponent, or with title "", is
                            // dropped.
                            val tagComponent = it.data[TagComponent::class.java] as? TagComponent
                            tagComponent?.let {
                                tagComponent.tagTitle?.isNotEmpty() == true
                            } ?: false
                        }
                // Runs even when every tag was filtered out, passing an empty list.
                view.showTags(tags)
            }
        }

        // This section does not depend on the header and runs only when
        // IsFeedbackAvailableComponent is present; a missing ReviewCountComponent counts as 0
        // reviews.
        if (ratingComponent != null && ratingComponent.contains(IsFeedbackAvailableComponent)) {

            val reviewCount = (ratingComponent.data[ReviewCountComponent::class.java] as? ReviewCountComponent)?.count ?: 0

            (ratingComponent.data[AverageScoreComponent::class.java] as? AverageScoreComponent)?.let { averageScoreComponent ->
                view.showAwerageScore(averageScoreComponent.scoreText)

                // Example: enough marks, watching reviews not available, user has not marked: the
                // count is shown but disabled. If the user has marked, the change-your-review link
                // is shown instead. With too few marks, a marked user still gets the change link;
                // otherwise the count is hidden.
                if (averageScoreComponent.isMarksEnoughForView) {
                    if (ratingComponent.contains(IsFeedbackWatchAvailableComponent)) {
                        view.showReviewsCount(reviewCount)
                        view.enableReviewsField()
                    } else {
                        if (!averageScoreComponent.isScoreMarked) {
                            view.showReviewsCount(reviewCount)
                            view.disableReviewsField()
                        } else {
                            view.setChangeMark()
                        }
                    }
                } else {
                    if (averageScoreComponent.isScoreMarked) {
                        view.setChangeMark()
                    } else {
                        view.hideReviewsCount()
                    }
                }

                // Independent of the branch above: any marked score adds the filled star to the
                // average score.
                if (averageScoreComponent.isScoreMarked) {
                    view.setUserHasReview()
                }
            }
        }
    }

    fun onChangeMarkClick() {
        // Both navigation handlers check connectivity first and fall back to the same no-internet
        // warning.
        if (interactor.isOnline()) {
            router.startEditRatingScreen(rating, arguments.programId, true)
        } else {
            view.showNoInternetWarning()
        }
    }

    fun onReviewsClick() {
        if (interactor.isOnline()) {
            router.startAssessmentsAndReviewsScreen(arguments.programId,
                    arguments.isPassedProgram,
                    arguments.isFeedbackAvailable)
        } else {
            view.showNoInternetWarning()
        }
    }

    override fun onTagClick(tagData: ComponentData) {
        // Tag clicks are ignored on this screen.
    }
}
