/*
 * Base dialog for complaints, whose Arguments bundle the target entity, the comment and a
 * no-argument callback.
 */
package com.elberex.complain_api.dialog

import com.elberex.common_utils.notification.Dialog

abstract class ComplainContentDialog : Dialog() {

    class Arguments(
        val entityType: String,
        val entityId: Int,
        val commentType: String,
        val commentId: Int,
        val callback: () -> Unit
    )

}
