/*
 * Supplies the company id through the javax.inject Provider interface. When the lazily injected
 * IsUnitedBuild flag is true, each get() reads the current branding configuration and falls back
 * to COMPANY_ID_NOT_SET. Otherwise it returns an id parsed once from a string resource.
 */
package com.elberex.core.di

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Provider

class CompanyIdProvider : Provider<Int> {
    companion object {
        /**
         * get() returns this in united builds when there is no branding or the branding has no
         * company id.
         */
        const val COMPANY_ID_NOT_SET = -1
    }

    private val isUnitedBuild: Boolean by lazy(
        CompanyIdProviderSpecialInlinedLazyInjectClosure(IsUnitedBuild::class.java)
    )

    /**
     * This is parsed only on first access. toInt throws NumberFormatException for non-decimal
     * text, and lazy retries the parse on the next access after a failure.
     */
    private val companyId: Int by lazy {
        BaseApp.getApplication().getAssembly()
            .getInstance(Context::class.java)
            .getString(R.string.config_company_id).toInt()
    }

    fun isUnited(): Boolean = isUnitedBuild

    // United builds take the company id from the branding configuration instead of resources
    override fun get(): Int =
        if (isUnitedBuild) {
            // This value is not cached, so every call asks ConfigurationManager again and sees
            // configuration changes.
            BaseApp.getApplication().getAssembly()
                .getInstance(ConfigurationManager::class.java)
                .getConfiguration().branding?.companyId ?: COMPANY_ID_NOT_SET
        } else {
            companyId
        }
}
