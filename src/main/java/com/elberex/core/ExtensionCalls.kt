/*
 * Each function forwards its arguments unchanged to the matching extension and returns its result.
 */
package com.elberex.core

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.screens.types.base.presenter.Presenter

// The form in which the views call the extensions of Extensions.kt: visible(view), gone(view), dp(context, 8), moduleConfiguration, ...

fun visible(view: View) = view.visible()

fun gone(view: View) = view.gone()

fun invisible(view: View) = view.invisible()

fun showKeyboard(view: View) = view.showKeyboard()

/**
 * There are two dp overloads: an Int value goes through a Context, and a Float value goes through
 * a View.
 */
fun dp(context: Context, dp: Int) = context.dp(dp)

fun dp(view: View, value: Float) = view.dp(value)

fun tint(drawable: Drawable, context: Context, color: Int) = drawable.tint(context, color)

/**
 * This has no backing field, so getModuleConfiguration is called on every read.
 */
val Presenter<*, *, *, *>.moduleConfiguration: ConfigurationModule get() = getModuleConfiguration()
