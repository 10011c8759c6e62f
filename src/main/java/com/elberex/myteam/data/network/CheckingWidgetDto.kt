/*
 * Network payload with a nullable count of answers that need checking.
 */
package com.elberex.myteam.data.network

class CheckingWidgetDto(
    val answersCheckRequiredCount: Int?
)
