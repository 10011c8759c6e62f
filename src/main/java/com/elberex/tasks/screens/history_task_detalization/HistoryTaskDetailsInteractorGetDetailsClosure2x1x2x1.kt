/*
 * Fills a ComponentData for one answered field. It adds multiple-choice markers, the options as
 * disabled items with the selected ones checked and listed first, and reviewer comments in send
 * order with name, role text and avatar. It ends with type tags, name, value and file size. Every
 * fallback string and stub icon comes from the interactor's providers.
 */
package com.elberex.tasks.screens.history_task_detalization

import com.elberex.commonresources.data.api.Image
import com.elberex.core.toBoolean
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.CommentsListComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsDisabledComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsMultipleChoiceComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeFieldComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.tasks.data.api.response.AnswerDetailsFieldDto

internal class HistoryTaskDetailsInteractorGetDetailsClosure2x1x2x1(
    private val field: AnswerDetailsFieldDto,
    private val interactor: HistoryTaskDetailsInteractor
) : (ComponentData) -> Unit {

    override fun invoke(builder: ComponentData) { with(builder) {
        // Only a field whose type is exactly "multiple_choice" gets the multiple-choice marker and
        // the field comment.
        if (field.type == "multiple_choice") {
            // A null flag, or one whose toBoolean result is false, leaves the marker out.
            if (field.isMultipleChoiceAllowed?.toBoolean() == true) {
                + IsMultipleChoiceComponent
            }
            // Copied to a local so the isNullOrEmpty check smart-casts it to non-null, and empty
            // text adds nothing.
            val fieldComment = field.comment
            if (!fieldComment.isNullOrEmpty()) {
                + CommentComponent(fieldComment)
            }
        }
        // selected options go first
        val options = field.options?.sortedBy { field.optionIds?.contains(it.id) == false }?.map { option ->
            ComponentData {
                + IsDisabledComponent
                + IdComponent(option.id)
                + TitleComponent(option.answer)
                // The sort key above is contains(id) == false, so selected options sort first, and
                // sortedBy is stable: options 1, 2, 3 with optionIds [3] become 3, 1, 2. A null
                // optionIds keeps the server order and checks no option.
                if (field.optionIds?.contains(option.id) == true) {
                    + IsCheckedComponent
                }
            }
        } ?: listOf()
        + ListComponent(options)
        // A null list adds no CommentsListComponent, while an empty list adds one with no items,
        // and comments are ordered by ascending sendTime.
        field.reviewerComments?.let {
            + CommentsListComponent(
                it
                    .sortedBy { it.sendTime }
                    .map { answerDetailsComment ->
                        ComponentData {
                            + IdComponent(answerDetailsComment.id)
                            + if (answerDetailsComment.user.isDeleted.toBoolean()) {
                                // A deleted user keeps any non-null name, blank included, and only
                                // a null name becomes the deleted-user text.
                                TitleComponent(
                                    answerDetailsComment.user.name
                                        ?: interactor.stringProvider.getUserDeletedText()
                                )
                            } else {
                                // For a user not marked deleted, a null or blank name falls back
                                // to the admin text.
                                TitleComponent(
                                    answerDetailsComment.user.name?.takeIf {
                                        it.isNotBlank()
                                    } ?: interactor.stringProvider.getAdminText()
                                )
                            }
                            + CommentComponent(answerDetailsComment.text)
                            // The user type picks the role description and the stub icon passed
                            // with the avatar: admin and integration get the admin stub. Manager
                            // and any other type get the user stub, and other types get no
                            // description.
                            when (answerDetailsComment.user.type) {
                                "admin" -> {
                                    + DescriptionComponent(interactor.stringProvider.getAdminText())
                                    + ImageErrorResourceComponent(
                                        Image(answerDetailsComment.user.avatar),
                                        interactor.userIconProvider.adminCircleStub
                                    )
                                }
                                "manager" -> {
                                    + DescriptionComponent(interactor.stringProvider.getManagerText())
                                    + ImageErrorResourceComponent(
                                        Image(answerDetailsComment.user.avatar),
                                        interactor.userIconProvider.userCircleStub
                                    )
                                }
                                "integration" -> {
                                    + DescriptionComponent(interactor.stringProvider.getIntegrationText())
                                    + ImageErrorResourceComponent(
                                        Image(answerDetailsComment.user.avatar),
                                        interactor.userIconProvider.adminCircleStub
                                    )
                                }
                                else -> + ImageErrorResourceComponent(
                                    Image(answerDetailsComment.user.avatar),
                                    interactor.userIconProvider.userCircleStub
                                )
                            }
                        }
                    }
            )
        }
        + TypeStringComponent(
            if (field.type == "multiple_choice") "multiple_choice" else "field_value"
        )
        + TitleComponent(field.name)
        // TypeStringComponent above maps every type but multiple_choice to field_value, while
        // TypeFieldComponent keeps the raw type. A null value adds no description, and a null
        // fileSize gives size 0.
        if (field.value != null) {
            + DescriptionComponent(field.value)
        }
        + IsFileComponent(size = field.fileSize ?: 0L)
        + TypeFieldComponent(field.type)
    } }
}
