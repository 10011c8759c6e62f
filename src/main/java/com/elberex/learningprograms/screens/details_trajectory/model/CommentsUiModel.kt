/*
 * Holds a total comment count and a separate count of new comments.
 */
package com.elberex.learningprograms.screens.details_trajectory.model

class CommentsUiModel(val count: Int, val isNewCount: Int)
