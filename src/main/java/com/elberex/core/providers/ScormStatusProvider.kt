/*
 * Parses SCORM progress JSON with Gson into a ScormDataPlain that holds a status and a score, and
 * picks the better of two results or two statuses. getScormData reads the sco entry keyed by
 * currentSco and marks the result completed when its lesson, success or completion fields, or a
 * full score, say so. A parse failure is printed, and the result then stays as it was built from
 * the raw JSON.
 */
package com.elberex.core.providers

import com.google.gson.Gson

class ScormStatusProvider {

	companion object {
		const val statusCompleted = "completed"
		const val statusUnknown = "unknown"
		const val statusPassed = "passed"
		const val statusIncomplete = "incomplete"
	}

	private val gson = Gson()

	fun isCompleted(json: String): Boolean {
		return getScormData(json).status == statusCompleted
	}

	fun getDataField(json: String): String {
		return gson.fromJson(json, ScormMessageDto::class.java).data
	}

	/**
	 * Keeps firstData when it is completed and secondData is not. Otherwise secondData wins if the
	 * statuses differ or its score is at least firstData's, so ties go to secondData. Both
	 * completed with 80 and 70 returns firstData.
	 */
	fun getBest(firstData: ScormDataPlain, secondData: ScormDataPlain): ScormDataPlain {
		return if (
			(firstData.status != statusCompleted || secondData.status == statusCompleted) &&
			(
				(firstData.status != statusCompleted && secondData.status == statusCompleted) ||
				firstData.status != secondData.status ||
				secondData.scores > firstData.scores ||
				secondData.scores >= firstData.scores
			)
		) {
			secondData
		} else {
			firstData
		}
	}

	/**
	 * A null on one side yields the other side, and two nulls yield incomplete. Otherwise a
	 * completed status on either side wins, and failing that secondStatus is returned.
	 */
	fun getBestStatus(firstStatus: String?, secondStatus: String?): String? {
		return when {
			firstStatus != null && secondStatus == null ->
				firstStatus
			firstStatus == null && secondStatus == null ->
				statusIncomplete
			firstStatus == statusCompleted && secondStatus != statusCompleted ->
				firstStatus
			firstStatus == statusCompleted ->
				firstStatus
			secondStatus == statusCompleted ->
				secondStatus
			else ->
				secondStatus
		}
	}

	fun getScormData(json: String): ScormDataPlain {
		val result = ScormDataPlain(plainJson = json)

		try {
			val scormResultDto = gson.fromJson(json, ScormDataDto::class.java)

			if (scormResultDto != null) {
				val currentScos = scormResultDto.currentSco
				// If scos is absent or has no entry for currentSco, the result's status and score
				// stay unset.
				val currentSco = scormResultDto.scos?.get(currentScos)

				currentSco?.let {
					val resultData = currentSco.data

					if (
						resultData.lessionStatus == statusCompleted ||
						resultData.lessionStatus == statusPassed ||
						resultData.successStatus == statusPassed ||
						(
							resultData.successStatus == statusUnknown &&
							resultData.completionsStatus == statusCompleted
						)
					) {
						result.status = statusCompleted
					}


					// Missing or non-numeric values count as 0. A full score completes the result
					// only when the maximum is positive, so 10 of 10 completes but 0 of 0 does
					// not.
					val scoreMax = resultData.scoreMax?.toIntOrNull() ?: 0
					val score = resultData.score?.toIntOrNull() ?: 0

					result.scores = score

					if (scoreMax > 0 && score == scoreMax) {
						result.status = statusCompleted
					}
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return result
	}
}
