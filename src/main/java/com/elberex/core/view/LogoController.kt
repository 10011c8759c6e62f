/*
 * Reads the logo address from the configuration and loads it with Glide. The result goes on the
 * last attached toolbar, or else on the support action bar of the attached activity. Both are held
 * through weak references, so a screen that is gone yields no logo and nothing is set.
 */
package com.elberex.core.view

import android.app.Activity
import android.graphics.drawable.Drawable
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import java.lang.ref.WeakReference
import javax.inject.Singleton

/**
 * Shows the company logo from the configuration in a toolbar: the one attached last, else the
 * action bar of the attached activity.
 */
@Singleton
class LogoController {

    private var activity: WeakReference<Activity>? = null
    private var toolbar: WeakReference<Toolbar>? = null

    fun attachActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    fun detachActivity() {
        activity = null
    }

    fun attachToolbar(toolbar: Toolbar) {
        this.toolbar = WeakReference(toolbar)
    }

    fun showCompanyLogo() {
        // Stops when the configuration has no logo, or when neither a toolbar nor an activity is
        // still reachable.
        val url = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
            .getConfiguration().getLogo()?.getAnySizeUrl(Image.Size.MEDIUM) ?: return
        val context = toolbar?.get()?.context ?: activity?.get() ?: return
        Glide.with(context).load(url).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) = setLogo(resource)
            // Glide is taking the loaded drawable back, so the placeholder (possibly null)
            // replaces it on screen.
            override fun onLoadCleared(placeholder: Drawable?) = setLogo(placeholder)
        })
    }

    fun hideLogo() = setLogo(null)

    private fun setLogo(logo: Drawable?) {
        // A live toolbar takes priority over the action bar, whatever order the two were attached
        // in.
        val toolbar = toolbar?.get()
        if (toolbar != null) {
            toolbar.logo = logo
        } else {
            (activity?.get() as? AppCompatActivity)?.supportActionBar?.setLogo(logo)
        }
    }
}
