/*
 * Prepares an interview for answering and records its completion. If the stored interview and its
 * questions are not valid, getInterview drops both locally, awaits sync and reloads the questions
 * before giving up. Each question becomes an InterviewMcqQuestion holding an optional image
 * preview, one item per option and an optional comment field. startSession should run before
 * endSession, which saves answers, comments and both times in the statistic and starts a sync.
 */
package com.elberex.attestation.screens.interviews.process

import com.elberex.attestation.data.InterviewMcqQuestion
import com.elberex.attestation.data.beans.FullInterview
import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.commonresources.data.api.Image
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.time.TimeHandler
import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.screens.types.base.interactor.Interactor
import java.util.LinkedList
import javax.inject.Inject

class InterviewProcessInteractor @Inject constructor(
    private val interviewProvider: InterviewProvider,
    private val interviewQuestionProvider: InterviewQuestionProvider,
    private val interviewStatisticProvider:InterviewStatisticProvider,
    private val synchronizationService:AttestationSynchronizationService,
    private val stringProvider: AttestationStringResourceProvider,
    private val timeHandler: TimeHandler
)
    : Interactor(){

    /**
     * Stays 0 until startSession runs; endSession copies whatever it holds.
     */
    private var startTime = 0L


    class InterviewData(
        val name:String,
        val questions:List<Question<*>>
    )

    suspend fun getInterview(id:Int):InterviewData{
        /**
         * The !! throws when no interview with this id is stored.
         */
        val interviewData = interviewProvider.getObject(id)!!
        val questions = interviewQuestionProvider.getQuestionsByInterviewID(id)
        val fullInterview = FullInterview(interviewData,questions)

        /**
         * The local copy is discarded and sync is awaited so the questions can be fetched anew;
         * the name still comes from the interview read above.
         */
        if(!fullInterview.isValid){
            interviewProvider.deleteObject(id)
            interviewQuestionProvider.deleteAllByInterviewId(id)
            synchronizationService.await()

            fullInterview.questions = interviewQuestionProvider.getQuestionsByInterviewID(id)
        }

        /**
         * A second invalid result after the reload ends the call with an exception rather than
         * returning an empty interview.
         */
        if(!fullInterview.isValid){
            throw IllegalStateException("Questions is empty")
        }

        return InterviewData(
            interviewData.name,
            fullInterview.questions.orEmpty().map {
                // The screen gets the items in this order: image preview, then the options in
                // stored order, then the comment field.
                val items: MutableList<Item> = LinkedList<Item>()
                if (it.image.hasImage()) {
                    items.add(ImagePreview(it.image as Image))
                }
                var hasOption = false
                it.options.forEachIndexed { _, option ->
                    if(option.imageAnswer != null) {
                        // Options with an image answer become ImageAnswer with false as third
                        // argument; the others become McqAnswer text items.
                        items.add(
                            ImageAnswer(
                                option.id,
                                option.imageAnswer,
                                false
                            )
                        )
                    } else {
                        items.add(
                            McqAnswer(
                                option.id,
                                option.answer
                            )
                        )
                    }

                    hasOption = true
                }

                // The comment item uses id -1, and its fourth argument is true only when the
                // question has no options.
                if(it.isCommentAvailable) {
                    items.add(
                        CommentAnswer(
                            -1,
                            stringProvider.commentTitle,
                            stringProvider.commentHint,
                            !hasOption,
                            null,
                            null
                        )
                    )
                }

                // Example: a comment allowed and no options give a free-response question with the
                // open-question text; isMultipleAnswers with three options gives the
                // multiple-answers text, but with no options it falls to one-answer text.
                val freeResponseQuestion = it.isCommentAvailable && it.options.isEmpty()

                val multipleQuestion = it.isMultipleAnswers && it.options.size > 0

                InterviewMcqQuestion(
                    it.id,
                    it.question,
                    items,
                    when{
                        freeResponseQuestion -> stringProvider.openQuestionText
                        multipleQuestion -> stringProvider.multipleAnswersText
                        else -> stringProvider.oneAnswerText
                    },
                    multipleQuestion,
                    freeResponseQuestion
                )
            }
        )
    }

    fun endSession(id: Int, userAnswers: Map<Int, List<McqOptionItem>>, userComments:Map<Int,String>){
        val interviewStatistic = interviewStatisticProvider.getOrCreate(id)
        interviewStatistic.addUserReults(userAnswers,userComments)
        interviewStatistic.completed = true
        interviewStatistic.completeDate = timeHandler.time
        interviewStatistic.startTime = startTime
        interviewStatistic.changed = true

        interviewStatisticProvider.addObject(interviewStatistic)
        // The empty listener means neither the sync's success nor its error reaches the caller.
        synchronizationService.sync(EmptyUpdateListener())
    }

    fun startSession(){
        startTime = timeHandler.time
    }
}
