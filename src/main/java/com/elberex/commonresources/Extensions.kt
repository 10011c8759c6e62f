/*
 * Provides View and String helpers: drawable lookup, layout inflation, dp-to-pixel conversion,
 * three presets that set an ElberexEditText's right-hand drawable and click action, and a
 * comparison of dot-separated version strings.
 */
package com.elberex.commonresources

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.elberex.commonresources.views.elberex_edit_text.ClearTextClickAction
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.commonresources.views.elberex_edit_text.HideActionOnEmptyInputListener
import com.elberex.commonresources.views.elberex_edit_text.TogglePasswordClickAction
import kotlin.math.max

/**
 * Устанавливает drawable ресурс в background.
 */
fun View.background(res: Int) {
    background = ContextCompat.getDrawable(context, res)
}

/**
 * Раздуваем афигительно кастомную вьюшку
 */
fun ViewGroup.inflate(@LayoutRes res: Int): View {
    return LayoutInflater.from(context).inflate(res, this, false)
}

/**
 * Если переменная равна null, то выполняем переданный колбэк.
 *
 * Использование:
 * ```
 * a.ifNull { b = 2 }
 * ```
 */
fun <T> T?.ifNull(callback: () -> Unit) {
    if (this == null) {
        callback.invoke()
    }
}

/**
 * Конвертирует dp в пиксели
 */
fun Context.dp(dp: Float): Float {
    return dp * resources.displayMetrics.density
}

/**
 * Конвертирует dp в пиксели
 */
fun Context.dp(dp: Int): Int {
    // The Int overload truncates toward zero, so 3 dp at density 1.5 gives 4.5 and returns 4.
    val px = dp * resources.displayMetrics.density
    return px.toInt()
}

/**
 * Конвертирует dp в пиксели
 */
fun View.dp(float: Float): Int {
    val px = float * context.resources.displayMetrics.density
    return px.toInt()
}

/**
 * Adds a text listener built from this field, then sets a cancel icon and a clear-text action on
 * the right side.
 */
fun ElberexEditText.clearable() {
    addTextChangedListener(HideActionOnEmptyInputListener(this))
    setDrawableRight(ContextCompat.getDrawable(context, R.drawable.ic_cancel))
    setActionRight(ClearTextClickAction())
}

fun ElberexEditText.passwordToggle() {
    // The flags are ORed onto the current input type, so bits that are already set are kept.
    setInputType(getInputType() or InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
    setDrawableRightTint(ContextCompat.getColorStateList(context, R.color.sl_eye_color))
    setDrawableRight(ContextCompat.getDrawable(context, R.drawable.selector_eye))
    setActionRight(TogglePasswordClickAction())
    isSelected = false
}

fun ElberexEditText.dropDown() {
    readOnly()
    isLongClickable = false
    setDrawableRight(ContextCompat.getDrawable(context, R.drawable.ic_dropdown))
}

/**
 * Compares versions made of dot-separated integers, part by part; a part that is not a number
 * makes toInt throw NumberFormatException.
 */
fun String.versionMoreThen(other: String): Boolean {
    val version = this.split(".")
        .map { value -> value.toInt() }
        .toMutableList()

    val compareToVersion = other.split(".")
        .map { value -> value.toInt() }
        .toMutableList()

    // The shorter list is padded with zeros, so "1.2" against "1.2.0" counts as equal and returns
    // false.
    val max = max(version.size, compareToVersion.size)

    while (version.size < max) {
        version.add(0)
    }

    while (compareToVersion.size < max) {
        compareToVersion.add(0)
    }

    // The first differing part decides: "1.10" against "1.9" compares 10 with 9 and returns true,
    // and equal versions fall through to false.
    version.toTypedArray().forEachIndexed { index, digit ->
        if (digit - compareToVersion[index] != 0) {
            return digit > compareToVersion[index]
        }
    }
    return false
}
