/*
 * Bridges the auth flows to AuthRetrofitInterface: each suspend method packs its arguments into a
 * JSON body or into path and query values, then calls the matching endpoint through
 * retrofitService. Results come back as the server's beans; only getLicense unwraps its bean and
 * turns an error into an exception. The class keeps no fields of its own, so the calls do not
 * depend on each other's order.
 */
package com.elberex.authorization.services

import com.elberex.authorization.data.AuthUriDto
import com.elberex.authorization.data.FormAvailableAnswersResponse
import com.elberex.authorization.data.FormDto
import com.elberex.authorization.data.LicenseBean
import com.elberex.authorization.data.VerifyBean
import com.elberex.authorization.data.VerifyCodeBean
import com.elberex.authorization.data.requests.GroupRoute
import com.elberex.authorization.data.requests.GroupsDto
import com.elberex.authorization.data.requests.LoginRequestBean
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.CodeException
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import okhttp3.OkHttpClient

/**
 * The auth network service. Request bodies are built here with the server's key names; error
 * bodies go through AuthErrorDeserializer, so a login lock-out carries its LoginError.
 */
class AuthRetrofitInteractorService(
    baseUrl: String,
    eventBus: AppEventBus,
    client: OkHttpClient,
) : RetrofitInteractorService<AuthRetrofitInterface>(baseUrl, client, eventBus) {

    /**
     * The interface the base class serves as retrofitService; it must match the type argument
     * given to RetrofitInteractorService.
     */
    override fun getServiceClass(): Class<AuthRetrofitInterface> = AuthRetrofitInterface::class.java

    /**
     * Extends the base Gson setup rather than replacing it; registerTypeHierarchyAdapter makes the
     * deserializer apply to ErrorBean and every subclass of it, wherever one sits in a response.
     */
    override fun createGson(): GsonBuilder = super.createGson()
        .registerTypeHierarchyAdapter(ErrorBean::class.java, AuthErrorDeserializer())

    /**
     * Builds a flat JSON object from the pairs in order; a null value leaves its key out, numbers
     * and booleans stay typed, and anything else is sent as its toString text. Example:
     * body("login" to null, "company_id" to 7) gives {"company_id":7}.
     */
    private fun body(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        pairs.forEach { (key, value) ->
            when (value) {
                // Skipping nulls is what lets registration send no login key at all.
                null -> Unit
                is Number -> addProperty(key, value)
                is Boolean -> addProperty(key, value)
                else -> addProperty(key, value.toString())
            }
        }
    }

    suspend fun loginPassword(login: String, password: String, companyId: Int): LoginRequestBean =
        retrofitService.loginPassword(body("login" to login, "password" to password, "company_id" to companyId))

    /**
     * A null login asks the server to register the user by the company's own rules.
     */
    suspend fun registration(login: String?, companyId: Int): LoginRequestBean =
        retrofitService.registration(body("login" to login, "company_id" to companyId))

    /**
     * Asks the server to text a login code to phone; sendLoginSmsCode then sends that code back
     * with the same phone and company.
     */
    suspend fun requestLoginSmsCode(phone: String, companyId: Int): BaseElberexBean<VerifyCodeBean, Any> =
        retrofitService.requestLoginSmsCode(body("phone" to phone, "company_id" to companyId))

    suspend fun sendLoginSmsCode(phone: String, code: String, companyId: Int): LoginRequestBean =
        retrofitService.sendLoginSmsCode(body("phone" to phone, "code" to code, "company_id" to companyId))

    suspend fun getOAuthUri(profileId: Int, redirectUri: String): BaseElberexBean<AuthUriDto, Any> =
        retrofitService.getOAuthUri(profileId, redirectUri)

    /**
     * params are the query parameters of the identity provider's redirect plus the provider "id".
     */
    suspend fun oAuth2(params: Map<String, Any>): LoginRequestBean =
        retrofitService.oAuth2(body(*params.map { it.key to it.value }.toTypedArray()))

    /**
     * The licence text; a server error becomes a CodeException.
     */
    suspend fun getLicense(): LicenseBean {
        // Unlike the other calls, the result is unwrapped here: a non-null error is thrown with
        // its code and message, otherwise success is returned.
        val response = retrofitService.getLicense()
        response.error?.let { throw CodeException(it.code, it.message) }
        return response.success
    }

    suspend fun acceptLicense(): BaseElberexBean<Int?, Any> = retrofitService.acceptLicense()

    /**
     * Starts recovery; the later recovery calls send the same operation, channel, login and
     * company keys, with the code added.
     */
    suspend fun getRecoveryCode(operation: String, channel: String, companyId: Int, login: String): BaseElberexBean<VerifyBean, Any> =
        retrofitService.getRecoveryCode(
            body("operation" to operation, "channel" to channel, "company_id" to companyId, "login" to login)
        )

    /**
     * type and preferredType go out as operation and channel, the keys getRecoveryCode used.
     */
    suspend fun validateRecoveryCode(
        type: String,
        preferredType: String,
        login: String,
        companyId: Int,
        code: String,
    ): BaseElberexBean<Int?, Any> = retrofitService.validateRecoveryCode(
        body("operation" to type, "channel" to preferredType, "login" to login, "company_id" to companyId, "code" to code)
    )

    /**
     * Same keys as validateRecoveryCode plus password; input goes out as login.
     */
    suspend fun saveRecoveryPassword(
        type: String,
        preferredType: String,
        input: String,
        code: String,
        companyId: Int,
        pass: String,
    ): BaseElberexBean<Int, Any> = retrofitService.saveRecoveryPassword(
        body(
            "operation" to type, "channel" to preferredType, "login" to input,
            "code" to code, "company_id" to companyId, "password" to pass
        )
    )

    /**
     * Starts a phone check; the matching code call later sends only the code, without the address.
     */
    suspend fun verifyPhone(phone: String): BaseElberexBean<VerifyBean, Any> =
        retrofitService.verifyPhone(body("phone" to phone))

    suspend fun verifyEmail(email: String): BaseElberexBean<VerifyBean, Any> =
        retrofitService.verifyEmail(body("email" to email))

    suspend fun sendPhoneCode(code: String): BaseElberexBean<Int?, Any> =
        retrofitService.sendPhoneCode(body("code" to code))

    suspend fun sendEmailCode(code: String): BaseElberexBean<Int?, Any> =
        retrofitService.sendEmailCode(body("code" to code))

    suspend fun getRootGroups(page: Int): BaseElberexBean<GroupsDto, Any> = retrofitService.getRootGroups(page)

    /**
     * The argument order here is rootId, id, while the interface takes id, rootId; the call passes
     * them in the interface's order.
     */
    suspend fun getChildGroups(rootId: Int, id: Int, page: Int): BaseElberexBean<GroupsDto, Any> =
        retrofitService.getChildGroups(id, rootId, page)

    suspend fun getGroupsByParentGroup(rootId: Int, query: String, page: Int): BaseElberexBean<GroupsDto, Any> =
        retrofitService.getGroupsByParentGroup(rootId, query, page)

    suspend fun getRoute(id: Int): BaseElberexBean<GroupRoute, Any> = retrofitService.getRoute(id)

    /**
     * fields are user fields by name, groups the chosen group id by root group id.
     */
    suspend fun verifyUserInfo(fields: Map<String, String>, groups: Map<String, Int>): BaseElberexBean<Int?, Any> =
        retrofitService.verifyUserInfo(JsonObject().apply {
            // Each user field becomes a top-level string property. Example: fields {"city" to "X"}
            // and groups {"3" to 17} give {"city":"X","groups":{"3":17}}.
            fields.forEach { (key, value) -> addProperty(key, value) }
            add("groups", JsonObject().apply { groups.forEach { (key, value) -> addProperty(key, value) } })
        })

    suspend fun form(): BaseElberexBean<FormDto, Any> = retrofitService.form()

    /**
     * answers are the answer texts by question id.
     */
    suspend fun sendForm(answers: Map<Int, String>): BaseElberexBean<Int?, Any> =
        retrofitService.sendForm(JsonObject().apply {
            // Question ids become the JSON keys as text, since JSON keys are strings: {4 to "Yes"}
            // gives {"answers":{"4":"Yes"}}.
            add("answers", JsonObject().apply { answers.forEach { (key, value) -> addProperty(key.toString(), value) } })
        })

    suspend fun getFormDropDownItems(id: Int, page: Int, query: String): BaseElberexBean<FormAvailableAnswersResponse, Any> =
        retrofitService.getFormDropDownItems(id, page, query)

    suspend fun setVerificationPassword(password: String): BaseElberexBean<Int, Any> =
        retrofitService.setVerificationPassword(body("password" to password))
}
