/*
 * Holds one answer's details under the response's answer field.
 */
package com.elberex.tasks.data.api.response

class AnswerDetailResponse(val answer: AnswerDetailsDto)
