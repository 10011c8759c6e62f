/*
 * Holds one state flow for the email-or-phone verification screen. request loads the field list
 * for a verification type, and verify asks for a code for the entered value. Each method replaces
 * the flow's value with its own success result or with Error.
 */
package com.elberex.authorization.screens.verification.email_or_phone

import com.elberex.authorization.data.models.VerificationModel
import com.elberex.authorization.data.models.VerifyModel
import com.elberex.authorization.usecase.GetCodeUseCase
import com.elberex.authorization.usecase.GetEmailOrPhoneFieldsUseCase
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onFailure
import com.elberex.core.experemental.usecase.onSuccess
import kotlinx.coroutines.flow.MutableStateFlow

class EmailOrPhoneViewModel(
	private val getEmailOrPhoneFieldsUseCase: GetEmailOrPhoneFieldsUseCase,
	private val getCodeUseCase: GetCodeUseCase
) : ElberexViewModel() {

	/**
	 * Starts as Loading until the first use case call reports back. Both methods write to this one
	 * flow, so each result overwrites the one before it.
	 */
	val dataFlow = MutableStateFlow<Result>(Result.Loading())

	fun request(type: String) {
		getEmailOrPhoneFieldsUseCase(GetEmailOrPhoneFieldsUseCase.Arguments(type)).onSuccess {
			dataFlow.value = Result.Success(it.data)
		}.onFailure {
			dataFlow.value = Result.Error(it)
		}
	}

	fun verify(type: String, input: String) {
		getCodeUseCase(GetCodeUseCase.Arguments(type, input)).onSuccess {
			dataFlow.value = Result.OnNewCodeRequested(it.data)
		}.onFailure {
			dataFlow.value = Result.Error(it)
		}
	}

	sealed class Result {
		class Loading: Result()
		class Success(val data: List<VerificationModel>, val verified: VerifyModel? = null): Result()
		class OnNewCodeRequested(val verified: VerifyModel): Result()
		class Error(val t: Throwable): Result()
	}

}
