package com.elberex.learningprograms.services.repo

/**
 * Number of feedbacks of a program and their average mark.
 */
class FeedbackComponent(val feedbackCount: Int, val feedbackAverageMark: Double)
