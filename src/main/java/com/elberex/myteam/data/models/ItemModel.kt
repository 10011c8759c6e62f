/*
 * Models a sealed family of list items: users, a task status header, and answer items of input,
 * file and multiple-choice kinds that can carry reviewer comments. Every item stores a type string
 * that callers pass in, and the usual values are kept as constants in the companion objects. The
 * commentable branch adds an id, a commenting flag and mutable fields for a draft reviewer comment
 * and expansion state, which can change after the item is built. Reviewer comments reuse the role
 * enum declared under Status.
 */
package com.elberex.myteam.data.models

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image

/**
 * The type is given by the caller, so nothing here ties it to the concrete subclass; for example,
 * a User could be built with TYPE_STATUS.
 */
sealed class ItemModel(
    val type: String
) {

    /**
     * Subclasses forward reviewerCommentInput but not isUserCommentExpanded, so that flag always
     * starts as null for Input, File and MultipleChoice.
     */
    sealed class ItemModelWithComment(
        val id: Int,
        type: String,
        val isAllowCommenting: Boolean,
        var reviewerCommentInput: String = "",
        var isUserCommentExpanded: Boolean? = null,
    ) : ItemModel(type) {

        class Input(
            id: Int,
            type: String,
            val name: String,
            val inputType: String,
            val comment: String,
            var reviewerComments: List<ReviewerCommentModel>,
            val value: String,
            isAllowCommenting: Boolean,
            reviewerCommentInput: String = "",
            var isExpanded: Boolean? = null,
        ) : ItemModelWithComment(id, type, isAllowCommenting, reviewerCommentInput) {

            companion object {

                /**
                 * These are values for inputType, separate from the item-level type constants in
                 * the outer companion.
                 */
                const val TYPE_TEXT = "text"
                const val TYPE_NUMBER = "number"
                const val TYPE_EMAIL = "email"
                const val TYPE_PHONE = "phone"
                const val TYPE_DATE = "date"

            }

        }

        class File(
            id: Int,
            type: String,
            val name: String,
            val comment: String,
            var reviewerComments: List<ReviewerCommentModel>,
            val file: ApiFile,
            isAllowCommenting: Boolean,
            reviewerCommentInput: String = "",
        ) : ItemModelWithComment(id, type, isAllowCommenting, reviewerCommentInput)

        class MultipleChoice(
            id: Int,
            type: String,
            val name: String,
            val comment: String,
            var reviewerComments: List<ReviewerCommentModel>,
            val answerVariants: List<AnswerModel>,
            val isMultipleChoiceAllowed: Boolean,
            isAllowCommenting: Boolean,
            reviewerCommentInput: String = "",
        ) : ItemModelWithComment(id, type, isAllowCommenting, reviewerCommentInput) {

            /**
             * Answer variants are immutable and isSelected is fixed per instance, so a change of
             * selection needs a new AnswerModel.
             */
            class AnswerModel(
                val id: Int,
                val answer: String,
                val isSelected: Boolean,
            )

        }

        /**
         * userType reuses Status.Reviewer.Type, so comment authors and the status reviewer share
         * one set of roles.
         */
        class ReviewerCommentModel(
            val id: Int,
            val answerId: Int,
            val avatar: Image,
            val userName: String,
            val userType: Status.Reviewer.Type,
            val text: String,
            val sendTime: Long,
            val canRemove: Boolean,
            var isExpanded: Boolean? = null,
        )

    }

    class User(
        val id: Int,
        type: String,
        val name: String,
        val avatar: Image
    ) : ItemModel(type)

    class Status(
        val taskTitle: String,
        type: String,
        val status: String,
        val date: Long,
        val comment: String,
        val aboutTask: AboutTask,
        val isNew: Boolean,
        val isCheckRequiredByManager: Boolean,
        val reviewer: Reviewer?,
    ) : ItemModel(type) {

        class AboutTask(
            val description: String,
            val image: Image,
        )

        class Reviewer(
            val name: String,
            val avatar: Image,
            val type: Type,
            val isDeleted: Boolean,
        ) {

            enum class Type {
                MANAGER, ADMIN, INTEGRATION, DELETED_ADMIN, NONE
            }

        }

    }

    companion object {

        const val TYPE_USER: String = "user"
        const val TYPE_MULTIPLE_CHOICE: String = "multiple_choice"
        const val TYPE_INPUT: String = "input"
        const val TYPE_FILE: String = "file"
        const val TYPE_STATUS: String = "status"
        const val TYPE_IMAGE: String = "image"

    }

}
