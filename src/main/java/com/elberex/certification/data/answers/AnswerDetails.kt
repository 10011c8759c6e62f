/*
 * Plain item carrying optional text and an optional image, with no checks.
 */
package com.elberex.certification.data.answers

import com.elberex.common_api.data.model.ImageModel

class AnswerDetails(
    val text: String?,
    val image: ImageModel?
) : Item
