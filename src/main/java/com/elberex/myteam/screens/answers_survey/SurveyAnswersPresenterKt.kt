/*
 * Maps a Throwable to an integer error code for the answers presenter. An HTTP 404 becomes 5410, a
 * composite exception gives the first positive code among its inner exceptions, an UpdateException
 * returns errorCode, and anything else gives -1.
 */
@file:JvmName("SurveyAnswersPresenterKt")

package com.elberex.myteam.screens.answers_survey

import com.elberex.core.services.UpdateException
import io.reactivex.exceptions.CompositeException
import retrofit2.HttpException

val Throwable.errorCode: Int
    get() {

        when (this) {
            is HttpException -> {
                // HTTP 404 of the suspend Retrofit call is reported as error code 5410
                if (code() == 404) return 5410
            }
            is CompositeException -> {
                // Inner exceptions [an IOException, an HTTP 404] give -1 and then 5410, so 5410 is
                // returned.
                for (e in exceptions) {
                    val code = e.errorCode
                    if (code > 0) return code
                }
            }
            is UpdateException -> {
                return errorCode
            }
        }

        return -1
    }
