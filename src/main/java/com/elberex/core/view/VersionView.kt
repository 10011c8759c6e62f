/*
 * Text view that sets its own text after inflation. The text holds the app version and a company
 * id taken from the application's assembly, and an optional "by" suffix whose link text is shown
 * through setDeeplinkText. In the layout editor, fixed placeholder values replace the assembly
 * lookups.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.setDeeplinkText
import com.elberex.core.makeLinkString
import com.elberex.core.services.auth.AuthStorage

import java.util.Locale

/**
 * Text View with version of application and company id, optionally followed by a link
 */
class VersionView : androidx.appcompat.widget.AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Read only inside updateText. Setting it through hideForceByElberex does not change the text
     * until updateText runs again.
     */
    private var hideForceByElberex: Boolean = false

    fun hideForceByElberex() {
        hideForceByElberex = true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        updateText()
    }

    fun updateText() {
        // In edit mode the application's assembly is not used, so the preview shows version
        // "1.0.0" and company id 1.
        val version = if (isInEditMode) "1.0.0" else BaseApp.getApplication().assembly
            .getNamedInstance(String::class.java, AppVersion::class.java)
        // Where the company id comes from depends on the IsUnitedBuild flag: united builds use the
        // current company in AuthStorage, and other builds use CompanyIdProvider.
        val companyId = if (isInEditMode) {
            1
        } else if (BaseApp.getApplication().assembly
                .getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)
        ) {
            BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java).currentCompanyId
        } else {
            BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()
        }

        // A company id of 0 selects the string that shows only the version. Any other id is
        // formatted together with the version, such as "2.3" and 15. Locale.ROOT keeps the
        // formatting the same on every device locale.
        val versionText = if (companyId == 0) {
            String.format(
                Locale.ROOT,
                context.getString(R.string.auth_version_no_id_hint_text),
                version
            )
        } else {
            String.format(
                Locale.ROOT,
                context.getString(R.string.auth_version_hint_text),
                version,
                companyId
            )
        }

        // A poweredByElberexColor of 0, fully transparent, turns the "by" suffix off, as does
        // hideForceByElberex.
        if (ContextCompat.getColor(context, R.color.poweredByElberexColor) != 0 && !hideForceByElberex) {
            val byText = context.getString(R.string.common_by_text)
            val linkText = context.getString(R.string.common_by_elberex_stub_text)
            // The result is the version text, a space, the "by" text, another space, and the link
            // text turned into a link string.
            val fullText = "$versionText $byText ".plus(linkText.makeLinkString())
            // An empty callback is passed, so no extra action is attached here.
            setDeeplinkText(fullText) {}
        } else {
            text = versionText
        }
    }


}
