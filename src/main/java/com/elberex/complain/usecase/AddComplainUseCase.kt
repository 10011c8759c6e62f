/*
 * Files a complaint about a message attached to an entity by composing a four-line description and
 * handing it to the repository along with the raw identifiers.
 */
package com.elberex.complain.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.complain_api.data.ComplainRepository
import java.text.DateFormat
import java.util.Date

class AddComplainUseCase(private val repository: ComplainRepository) : UseCase<AddComplainUseCase.Arguments, Unit>() {

    override suspend fun execute(args: Arguments) {
        val complainType = args.complainType
        val complainMessage = args.complainMessage

        // Only "comment" and "review" get a fixed label, and any other message type serves as its
        // own label.
        val ids = when (args.messageType) {
            "comment" -> "comment id"
            "review" -> "review_user_id"
            else -> args.messageType
        }

        // trimMargin strips everything up to each '|' and drops the blank first and last lines, so
        // entity "post" 5 and "comment" 9 give "post: 5" and then "comment id: 9". The last line
        // is today's date in the default locale's format.
        val complainDescription = """
            |${args.entityType}: ${args.entityId}
            |$ids: ${args.messageId}
            |$complainType $complainMessage 
            |${DateFormat.getDateInstance().format(Date())}
          """.trimMargin()

        repository.addComplain(
            args.entityType,
            args.entityId,
            args.messageType,
            args.messageId,
            complainDescription
        )
    }

    class Arguments(
        val entityType: String,
        val entityId: Int,
        val messageType: String,
        val messageId: Int,
        val complainType: String,
        val complainMessage: String
    )
}
