/*
 * Top-level Kotlin extension helpers shared across the app. They convert units, read resources,
 * build views, snackbars and dialogs, and turn raw strings into HTML, Markdown or deep-link text.
 * Many helpers pull collaborators from the application-wide assembly reached through BaseApp, so
 * they only work once that application object exists. Module settings are read by serialising a
 * configuration's default settings to JSON with the parser's Gson and reading that JSON back as
 * the requested type. The suspend helpers at the end wait for a TextView layout, and isEllipsized
 * keeps its result in the view's tag.
 */
package com.elberex.core

import android.accounts.NetworkErrorException
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.StatFs
import android.text.InputType
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.HtmlCompat
import androidx.emoji.text.EmojiCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elberex.common_api.data.model.FileModel
import com.elberex.common_api.data.model.ImageModel
import com.elberex.common_api.data.network.FileDto
import com.elberex.common_api.data.network.ImageDto
import com.elberex.common_utils.notification.Message
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ExpandableTextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.MaterialStatus
import com.elberex.core.module.ElberexModule
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.parser.Url
import com.elberex.core.screens.tasks.LimitConstant
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.utils.CustomTagHandler
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.FileUtils
import com.elberex.core.utils.TintUtils
import com.elberex.core.utils.markdown.MarkdownFormatter
import com.elberex.core.view.ThrottleFirstClickListener
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import io.reactivex.Single
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred

fun Context.dp(dp: Float): Float = resources.displayMetrics.density * dp

/**
 * The product is truncated toward zero, so at density 2.75 an input of 3 gives 8.25 and returns 8.
 */
fun Context.dp(dp: Int): Int = (resources.displayMetrics.density * dp).toInt()

fun Context.sp(sp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)

/**
 * The parent supplies layout params for the layout's root, but attachToRoot is false, so the
 * caller still has to add the view.
 */
fun ViewGroup.inflate(res: Int): View = LayoutInflater.from(context).inflate(res, this, false)

/**
 * With a null root the inflated layout's own root layout params are not applied, unlike the
 * ViewGroup form above.
 */
fun View.inflate(res: Int): View = LayoutInflater.from(context).inflate(res, null, false)

/** The two-argument form of ViewGroup.inflate its Kotlin holders call (JVM name apart from it). */
@JvmName("inflateIn")
fun inflate(parent: ViewGroup, res: Int): View = parent.inflate(res)

fun Context.string(stringRes: Int): String = getString(stringRes)

/** The same helpers in the call form some Kotlin callers use; their JVM names keep them apart from the extension forms, which Java callers reach. */
@JvmName("stringOf")
fun string(context: Context, resId: Int): String = context.string(resId)

/**
 * This vararg overload shares the JVM name stringOf with the two-argument form; the signatures
 * differ, so both can exist.
 */
@JvmName("stringOf")
fun <T> string(context: Context, resId: Int, vararg args: T): String = context.string(resId, *args)

@JvmName("colorOf")
fun color(context: Context, colorRes: Int): Int = context.color(colorRes)

@JvmName("quantityStringOf")
fun <T> quantityString(context: Context, resId: Int, quantity: Int, vararg args: T): String =
    context.quantityString(resId, quantity, *args)

fun Context.color(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

fun View.background(res: Int) {
    background = ContextCompat.getDrawable(context, res)
}

fun <T> Context.string(stringRes: Int, vararg args: T): String = getString(stringRes, *args)

fun <T> Context.quantityString(stringRes: Int, quantity: Int, vararg args: T): String =
    resources.getQuantityString(stringRes, quantity, *args)

fun Context.quantityString(stringRes: Int, quantity: Int): String = resources.getQuantityString(stringRes, quantity)

/**
 * The lookup is deferred until first access, so the property must not be read before root holds
 * the inflated layout.
 */
fun <T : View> AndroidView<*>.bind(id: Int): Lazy<T> = lazy { root.findViewById<T>(id) }

fun AndroidView<*>.color(colorRes: Int): Int = context.color(colorRes)

fun ScreenViewHolder<*, *>.color(colorRes: Int): Int = itemView.context.color(colorRes)

fun ScreenViewHolder<*, *>.drawable(drawableRes: Int): Drawable? =
    ContextCompat.getDrawable(itemView.context, drawableRes)

fun ScreenViewHolder<*, *>.string(stringRes: Int): String = itemView.context.string(stringRes)

fun <T> ScreenViewHolder<*, *>.string(stringRes: Int, vararg args: T): String =
    itemView.context.string(stringRes, *args)

fun <T> ScreenViewHolder<*, *>.quantityString(stringRes: Int, quantity: Int, vararg args: T): String =
    itemView.context.quantityString(stringRes, quantity, *args)

fun ScreenViewHolder<*, *>.dimen(dimenRes: Int): Int =
    itemView.context.resources.getDimensionPixelSize(dimenRes)

/**
 * Null counts as false, so both null and false give 0.
 */
fun Boolean?.toInt(): Int = if (this == true) 1 else 0

/**
 * Only exactly 1 is true; 2, 0 and null all give false.
 */
fun Int?.toBoolean(): Boolean = this == 1

fun Double?.toBoolean(): Boolean = this == 1.0

/**
 * Tablets get the bar at the bottom centre, phones at the bottom start, each with 8 dp of space
 * below it.
 */
fun View.snackBar(message: String, duration: Int = Snackbar.LENGTH_LONG): Snackbar {
    val gravity = if (context.resources.getBoolean(R.bool.is_tablet)) {
        Gravity.BOTTOM
    } else {
        Gravity.BOTTOM or Gravity.START
    }
    return snackBar(message, length = duration, gravity = gravity, bottomSpace = context.dp(8))
}

/**
 * Shows a snackbar whose own text is left empty and whose background is transparent; the visible
 * content is the custom_snackbar layout added into it. onClose receives whether the action ran
 * before the bar went away.
 */
fun View.snackBar(
    message: String? = null,
    action: SnackBarAction? = null,
    length: Int = Snackbar.LENGTH_LONG,
    gravity: Int = Gravity.BOTTOM,
    bottomSpace: Int = context.dp(8),
    onClose: (Boolean) -> Unit = {}
): Snackbar {
    // Attach to the activity content when possible so the bar is positioned over the whole screen
    val snack = Snackbar.make(
        (context as? Activity)?.findViewById<View>(android.R.id.content) ?: this,
        "",
        length
    )
    // Dismissal by timeout, swipe or the action all go through this callback; without an action
    // onClose always gets false.
    snack.addCallback(object : Snackbar.Callback() {
        override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
            onClose(action?.executed ?: false)
        }
    })
    val layout = snack.view as Snackbar.SnackbarLayout
    // Clearing the default background lets the custom layout supply the whole look.
    layout.setBackgroundResource(android.R.color.transparent)
    val layoutParams = layout.layoutParams
    // Gravity is only applied when the bar sits in a FrameLayout; other parent layout params are
    // set back unchanged.
    if (layoutParams is FrameLayout.LayoutParams) {
        layoutParams.gravity = gravity
    }
    layout.layoutParams = layoutParams
    val snackView = View.inflate(context, R.layout.custom_snackbar, null)
    snackView.findViewById<TextView>(R.id.snack_text).text = message
    snackView.setPadding(0, 0, 0, bottomSpace)
    val actionButton = snackView.findViewById<TextView>(R.id.snack_text_view_button)
    if (action != null) {
        actionButton.text = action.name
        actionButton.setOnClickListener {
            // The executed flag keeps a second tap from running the action again while the bar is
            // still animating out.
            if (!action.executed) {
                action.executed = true
                action.action()
                snack.dismiss()
            }
        }
    } else {
        actionButton.visibility = View.GONE
    }
    layout.addView(snackView)
    snack.show()
    return snack
}

/**
 * Picks the colour that matches the view's current drawable state; black is used when the list has
 * no entry for that state, and a null list changes nothing.
 */
fun TextView.setTint(colorList: ColorStateList?) {
    if (colorList != null) {
        setTint(colorList.getColorForState(drawableState, Color.BLACK))
    }
}

fun TextView.setTint(color: Int) {
    val drawables = compoundDrawables
    for (i in drawables.indices) {
        val drawable = drawables[i]
        if (drawable != null) {
            // mutate() gives this view its own drawable state, so the tint does not reach other
            // views that share the same drawable resource.
            val wrapped = DrawableCompat.wrap(drawable.mutate())
            DrawableCompat.setTint(wrapped, color)
            drawables[i] = wrapped
        }
    }
    // The four slots are start, top, end and bottom in the same order as compoundDrawables, and
    // the text takes the same colour.
    setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
    setTextColor(color)
}

val Dialog.root: ViewGroup
    get() = findViewById<View>(android.R.id.content) as ViewGroup

fun Dialog.fullscreen() {
    window?.let { window ->
        val params = WindowManager.LayoutParams()
        // Copying the current attributes first keeps every other window setting and changes only
        // the size.
        params.copyFrom(window.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }
}

/**
 * The instance is resolved from the assembly on first access, not when the delegate is created.
 */
inline fun <reified T> lazyInject(): Lazy<T> = lazy { inject<T>() }

inline fun <reified T> lazyInject(annotation: Class<out Annotation>): Lazy<T> =
    lazy { BaseApp.getApplication().assembly.getNamedInstance(T::class.java, annotation) }

inline fun <reified T> inject(): T = BaseApp.getApplication().assembly.getInstance(T::class.java)
inline fun <reified T> inject(annotation: Class<out Annotation>): T = BaseApp.getApplication().assembly.getNamedInstance(T::class.java, annotation)

/**
 * The value is not trimmed, so a string of spaces still triggers the callback; use takeNotEmpty to
 * ignore blank text.
 */
fun String?.ifNotEmpty(callback: (String) -> Unit) {
    if (this?.isNotEmpty() == true) callback(this)
}

/**
 * Trims first, so "  " gives null and " a " gives "a".
 */
fun String?.takeNotEmpty() = this
    ?.trim()
    ?.takeIf(String::isNotEmpty)

fun ApiFile?.ifNotEmpty(callback: (ApiFile) -> Unit) {
    if (this != null && !this.isEmpty) callback(this)
}

/**
 * The receiver may be any type, so this works on nullable values of every kind.
 */
fun <T> T.ifNull(callback: () -> Unit) {
    if (this == null) callback()
}

/**
 * Tabs fill the full width in fixed mode; each tab's custom view is set to wrap its content, and
 * tabs without a custom view are skipped.
 */
fun TabLayout.modeFill() {
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    tabMode = TabLayout.MODE_FIXED
    tabGravity = TabLayout.GRAVITY_FILL
    for (index in 0..tabCount) {
        getTabAt(index)?.customView?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}

fun TabLayout.modeCenter() {
    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
    tabMode = TabLayout.MODE_SCROLLABLE
    tabGravity = TabLayout.GRAVITY_FILL
    for (index in 0..tabCount) {
        getTabAt(index)?.customView?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}

fun TabLayout.modeStart() {
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    tabMode = TabLayout.MODE_SCROLLABLE
    tabGravity = TabLayout.GRAVITY_START
    for (index in 0..tabCount) {
        getTabAt(index)?.customView?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}

/**
 * The NetworkStateProvider is taken from the assembly when online() is called, not when the Single
 * is subscribed.
 */
fun <T> Single<T>.online(): Single<T> {
    val network: NetworkStateProvider = inject()

    // Connectivity is checked when the upstream emits, not at subscription. A lost connection
    // fails the Single with NetworkErrorException, and otherwise the emitted value is passed on.
    return flatMap {
        if (!network.isConnected)
            throw NetworkErrorException()
        Single.just(it)
    }
}

/**
 * The fallback lambda runs only for null or empty strings; blank strings are returned as they are.
 */
fun String?.orDefault(value: () -> String): String {
    return if (this.isNullOrEmpty()) value() else this
}

/**
 * Only the first character changes, so "hello world" becomes "Hello world"; an empty string stays
 * empty.
 */
fun String.capitalize(): String {
    return if (this.isEmpty()) {
        ""
    } else {
        val c = this[0]
        if (c.isUpperCase()) this else c.uppercaseChar() + substring(1)
    }
}

/**
 * Converts text to a Spannable: newlines become <br> so they survive HTML parsing, bare http and
 * https URLs become clickable spans, and leading and trailing newlines are stripped from the
 * result.
 */
fun String.toHtml(): Spannable {
    val text = this.replace("\n", "<br>")
    val spanned = HtmlCompat.fromHtml(CustomTagHandler.customizeListTags(text), HtmlCompat.FROM_HTML_MODE_COMPACT, null, CustomTagHandler())
    // The cast relies on the parsed result being a SpannableStringBuilder so spans and deletions
    // can be applied in place.
    val html = spanned as SpannableStringBuilder
    var processed = html.toString()

    Regex("(http[s]?://)([-a-zA-Z0-9@:%_\\[\\]+.~#?&/=]*)").findAll(html).forEach {
        // Match ranges are inclusive while setSpan's end is exclusive, hence the +1.
        html.setSpan(URLSpan(it.value), it.range.first, it.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // The newlines are counted on a plain copy and then deleted from the builder, so spans on the
    // remaining text stay in place.
    var startCount = 0
    while (processed.isNotEmpty() && processed.startsWith("\n")) {
        processed = processed.substring(1)
        startCount++
    }

    var endCount = 0
    while (processed.isNotEmpty() && processed.endsWith("\n")) {
        processed = processed.substring(0, processed.length - 1)
        endCount++
    }
    // The second delete reads html.length after the first delete; "\n\nHi\n" has startCount 2 and
    // endCount 1 and ends as "Hi".
    return html.delete(0, startCount).delete(html.length - endCount, html.length)
}

/**
 * Truncates a multi-line TextView to maxLines with a trailing "..." and reports whether the text
 * now ends with "...". Single-line views, text that fits, and any thrown error such as a layout
 * that is not built yet all return false.
 */
fun TextView.ellipsize(): Boolean {
    return if (this.lineCount > 1) {
        try {
            val maxLength = this.maxLines
            if (this.layout.lineCount > maxLength) {
                // The text is cut one character before the end of the last allowed line, and the
                // ellipsis is appended.
                val lastLineEnd = this.layout.getLineEnd(maxLength - 1)
                this.setText(
                    this.text.subSequence(0, lastLineEnd - 1),
                    TextView.BufferType.SPANNABLE
                )
                this.append("...")

                // After the relayout, if the last allowed line does not end with "...", the cut is
                // made three characters earlier so the ellipsis fits on that line.
                if (this.text.subSequence(
                        0,
                        this.layout.getLineEnd(this.maxLines - 1)
                    )
                        .toString().subSequence(
                            this.layout.getLineEnd(this.maxLines - 1) - 3,
                            this.layout.getLineEnd(this.maxLines - 1)
                        ).toString() != "..."
                ) {
                    this.setText(
                        this.text.subSequence(0, lastLineEnd - 3),
                        TextView.BufferType.SPANNABLE
                    )
                    this.append("...")
                }

                return this.text.subSequence(this.length() - 3, this.length())
                    .toString() == "..."

            } else {
                false
            }
        } catch (error: Throwable) {
            error.printStackTrace()
            false
        }

    } else {
        false
    }
}

/**
 * Every match of a [text](target) pattern is replaced by ExtensionsRemoveMarkDownLinksClosure.
 */
fun String.removeMarkDownLinks(): String = Regex("\\[.*\\]\\((.*)\\)").replace(this, ExtensionsRemoveMarkDownLinksClosure)
/**
 * Sets the stripped-down Markdown as plain text, then applies ellipsize and returns its result.
 */
fun TextView.toSimpleMarkDown(markdownText: String): Boolean {
    this.text = markdownText.toSimpleMarkDown()
    return this.ellipsize()
}

/**
 * The formatter's output has each HTML tag, '#' and '*' replaced by a single space, which leaves
 * plain text.
 */
fun String.toSimpleMarkDown(): String {
    val formatter: MarkdownFormatter = BaseApp.getApplication().assembly.getInstance(MarkdownFormatter::class.java)
    return formatter.format(this)
        .replace("<[^>]*>?|[#]|\\*".toRegex(), " ")

}

/**
 * The formatter must render into the view first because the deep-link handler then works on the
 * view's current text; the result is whatever ellipsize returns.
 */
fun TextView.toMarkDown(markdownText: String, linkListener: (() -> Unit)? = null): Boolean =
    BaseApp.getApplication().assembly.getInstance(MarkdownFormatter::class.java).also { markdownFormatter ->
        BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java).also { deepLinkHandler ->
            markdownFormatter.withTextView(this, markdownText)
            deepLinkHandler.handle(this, this.text, linkListener)
        }
    }.let { this.ellipsize() }


/**
 * Each URL, with an optional leading "[label](" part, is rewritten by
 * ExtensionsToMarkDownWithLinksMarkdownTextTransformedClosure before the text goes through
 * toMarkDown.
 */
fun TextView.toMarkDownWithLinks(markdownText: String, linkListener: (() -> Unit)? = null): Boolean =
    Regex("(\\[.*\\]\\(){0,}(http[s]?:\\/\\/[\\w\\S]+)")
        .replace(
            markdownText,
            ExtensionsToMarkDownWithLinksMarkdownTextTransformedClosure
        ).let { this.toMarkDown(it, linkListener) }

fun ExpandableTextView.toMarkDown(markdownText: String, linkListener: (() -> Unit)? = null) {
    // The inner expand_text view is used as the target for the deep-link handler, and its text is
    // then copied into the expandable view; if the child is missing, nothing happens.
    this.findViewById<TextView>(R.id.expand_text)?.also { textView ->
        BaseApp.getApplication().assembly.getInstance(MarkdownFormatter::class.java).also { markdownFormatter ->
            BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java).also { deepLinkHandler ->
                deepLinkHandler.handle(textView, markdownFormatter.format(markdownText), linkListener)
                this.setText(textView.text)
            }
        }
    }
}

/**
 * Splits a query string into a map. Each piece between '&' must contain '=' or parts[1] throws,
 * and duplicate keys keep the last value.
 */
@Throws(UnsupportedEncodingException::class)
fun String.splitQueryArguments(needDecode: Boolean = false): Map<String, String> = this
    .split("&")
    .map {
        // limit = 2 keeps later '=' in the value, so "a=1&b=x=y" gives a to "1" and b to "x=y".
        val parts = it.split("=", limit = 2)
        if (needDecode) {
            URLDecoder.decode(parts[0], "utf-8") to URLDecoder.decode(parts[1], "utf-8")
        } else {
            parts[0] to parts[1]
        }
    }
    .toMap()

fun String.makeLinkString(): String {
    // The href is the literal "*", so callers must handle the click themselves rather than follow
    // a real link.
    return "<a href='*'>$this</a>"
}

/**
 * Masking with 0xFFFFFF drops the alpha byte, so 0xFF336699 becomes "#336699"; each <em> fragment,
 * matched non-greedily, is wrapped in a span with that background colour before HTML conversion.
 */
fun String.makeSnippedHighlight(colorInt: Int): CharSequence =
    "#%06X".format(0xFFFFFF and colorInt).let { color ->
        this.replace(Regex("<em>(.+?)</em>")) {
            "<span style=\"background-color:$color;\">${(it.groups.last()?.value ?: "")}</span>"
        }.toHtml()
    }


fun String.makeLink(): Spannable {
    return this.makeLinkString().toHtml()
}

fun String.makeLink(link: String): Spannable {
    return "<a href='$link'>$this</a>".toHtml()
}

fun Spannable.alpha(factor: Float, color: Int): Spannable {
    // factor 0.5 gives alpha 127, because 127.5 is truncated. The span covers the whole text, and
    // the same instance is changed and returned.
    val alphaColor = ColorUtils.setAlphaComponent(color, (255f * factor).toInt())
    this.setSpan(ForegroundColorSpan(alphaColor), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

/**
 * Any status other than FAILED or PASSED maps to ASSIGNED.
 */
fun MaterialStatus.toStatusMaterial(): StatusMaterial = when (this) {
    MaterialStatus.FAILED -> StatusMaterial.FAILURE
    MaterialStatus.PASSED -> StatusMaterial.SUCCESS
    else -> StatusMaterial.ASSIGNED
}

/**
 * An empty iterable gives 0; the sum wraps around on Long overflow like any Kotlin Long addition.
 */
inline fun <T> Iterable<T>.sumByLong(selector: (T) -> Long): Long {
    var sum = 0L
    for (element in this) {
        sum += selector(element)
    }
    return sum
}

/**
 * Removes the component if present and adds it otherwise, so two calls leave the data as it was.
 */
fun ComponentData.toggle(component: Any) {
    if (contains(component))
        this -= component
    else
        this += component
}

fun View.setThrottleFirstClickListener(function: (View) -> Unit) {
    setOnClickListener(ThrottleFirstClickListener(function))
}

fun EditText.readOnly() {
    // TYPE_NULL stops the soft keyboard from editing the field, and turning off focus and long
    // click blocks selection and paste.
    this.inputType = InputType.TYPE_NULL
    this.isFocusable = false
    this.isLongClickable = false
}

/**
 * Pairs each element with the first item that satisfies the condition, or null, and then appends
 * the items nothing matched, paired with null. With an equality condition, [a, b] and [b, c] give
 * (a, null), (b, b), (null, c). One item can pair with several elements, and all items that any
 * element matched are removed from the leftovers.
 */
fun <T, R> List<T>?.matched(
    items: List<R>?,
    condition: (T, R) -> Boolean = ExtensionsMatchedClosure
): List<Pair<T?, R?>> {
    val unmatched: MutableList<R> = items?.toMutableList() ?: mutableListOf()

    this?.forEach { first -> unmatched.removeAll { condition(first, it) } }


    return (this?.map { first -> first to items?.firstOrNull { condition(first, it) } }
        ?: emptyList()) + unmatched.map { null to it }
}

/**
 * Same as Context.dp, but it takes a Float and truncates the pixel result.
 */
fun View.dp(value: Float): Int = (value * context.resources.displayMetrics.density).toInt()

fun ApiFile.takeNotEmpty() = if (ApiFile.isEmpty(this)) null else this

/**
 * Empty files give null; a missing url becomes an empty string.
 */
fun ApiFile.toModel(): FileModel? {
    return this.takeNotEmpty()?.let {
        FileModel(it.url.orEmpty(), it.size)
    }
}

/**
 * The translation starts one view height below and ends in place; fillAfter keeps the end
 * position. A view not yet laid out has height 0 and does not move.
 */
fun View.slideUp(duration: Int = 700) {
    this.visibility = View.VISIBLE
    val animate = TranslateAnimation(0f, 0f, this.height.toFloat(), 0f)
    animate.duration = duration.toLong()
    animate.fillAfter = true
    this.startAnimation(animate)
}

/**
 * The view stays VISIBLE and is only drawn one height lower at the end, because a view animation
 * moves the drawing, not the layout bounds.
 */
fun View.slideDown(duration: Int = 700) {
    this.visibility = View.VISIBLE
    val animate = TranslateAnimation(0f, 0f, 0f, this.height.toFloat())
    animate.duration = duration.toLong()
    animate.fillAfter = true
    this.startAnimation(animate)
}

/**
 * Extensions are lowercased with the default locale, so "PHOTO.JPG" is checked as "jpg" in all
 * five lists.
 */
val File.isSupportFormats: Boolean
    get() = LimitConstant.supportedExtensionImage.contains(extension.lowercase(Locale.getDefault())) ||
            LimitConstant.supportedExtensionImageJpgJpegPng.contains(extension.lowercase(Locale.getDefault())) ||
            LimitConstant.supportedExtensionVideo.contains(extension.lowercase(Locale.getDefault())) ||
            LimitConstant.supportedExtensionAudio.contains(extension.lowercase(Locale.getDefault())) ||
            LimitConstant.supportedExtensionDocument.contains(extension.lowercase(Locale.getDefault()))

val File.isSupportFile: Boolean
    get() = LimitConstant.supportedExtensionVideo.contains(extension.lowercase(Locale.getDefault())) ||
            LimitConstant.supportedExtensionAudio.contains(extension.lowercase(Locale.getDefault())) ||
            LimitConstant.supportedExtensionDocument.contains(extension.lowercase(Locale.getDefault()))

val File.isSupportImage: Boolean
    get() = LimitConstant.supportedExtensionImage.contains(extension.lowercase(Locale.getDefault())) ||
            LimitConstant.supportedExtensionImageJpgJpegPng.contains(extension.lowercase(Locale.getDefault()))

val File.isJpgJpegPngFile: Boolean
    get() = LimitConstant.supportedExtensionImageJpgJpegPng.contains(extension.lowercase(Locale.getDefault()))

fun String.isImage(): Boolean {
    return LimitConstant.supportedExtensionImage.contains(this.lowercase(Locale.getDefault())) ||
            LimitConstant.supportedExtensionImageJpgJpegPng.contains(this.lowercase(Locale.getDefault()))
}

fun String.isCanOpenImage(): Boolean {
    return LimitConstant.supportedExtensionImageJpgJpegPng.contains(this.lowercase(Locale.getDefault()))
}

/**
 * Compared as is, so only an exact "pdf" from FileUtils.getExtension counts.
 */
fun String.isPdf(): Boolean = FileUtils.getExtension(this) == "pdf"

fun String.isImageFile(): Boolean {
    return LimitConstant.supportedExtensionImageJpgJpegPng.contains(FileUtils.getExtension(this))
}

/**
 * Always two decimals, and a comma decimal separator becomes a dot, so 3.14159f gives "3.14" in
 * every locale.
 */
fun Float.getFormattedString(): String =
    String.format("%.2f", this).replace(",", ".")

/**
 * Only strings with a dot are trimmed: "2.500" gives "2.5", "3.000" gives "3", and "100" stays
 * "100".
 */
fun String.trimTrailingZero(): String {
    if (this.isNotEmpty() && this.indexOf(".") >= 0) {
        return this.replace(Regex("0*$"), "").replace(Regex("\\.$"), "")
    }
    return this
}

// Images may take up to 16 MB, other files up to 100 MB
val File.isAvailableSize: Boolean
    get() = if (LimitConstant.supportedExtensionImageJpgJpegPng.contains(extension.lowercase(Locale.getDefault()))) {
        // The limit is exclusive, so a file of exactly 16777216 bytes still passes.
        if (length() > 16L * 1024 * 1024) {
            false
        } else {
            true
        }
    } else {
        if (length() > 100L * 1024 * 1024) {
            false
        } else {
            true
        }
    }

fun AlertDialog.enableMultilineTitle(): AlertDialog {
    // If the dialog has no alertTitle view, nothing changes.
    findViewById<TextView>(R.id.alertTitle)?.apply {
        isSingleLine = false
    }
    return this
}

fun AlertDialog.Builder.show(): AlertDialog = this.show()

fun AndroidView<*>.tint(res: Int, color: Int): Drawable? {
    return TintUtils.setDrawableTint(context, res, color)
}

fun Drawable.tint(context: Context, color: Int): Drawable? {
    return TintUtils.setDrawableTint(context, this, color)
}


/**
 * The configuration is read from the interactor's screen module on each call.
 */
fun Interactor.getModuleConfiguration(): ConfigurationModule {
    val module = screen.module
    // Screens whose module is not an ElberexModule get a default configuration rather than null.
    return (module as? ElberexModule)?.configuration ?: ConfigurationModule()
}

fun Presenter<*, *, *, *>.getModuleConfiguration(): ConfigurationModule {
    val module = screen.module
    return (module as? ElberexModule)?.configuration ?: ConfigurationModule()
}

/**
 * Returns null when the configuration manager has no support module for this type or it has no
 * default settings; otherwise the map is turned into JSON and read back as T.
 */
inline fun <reified T> Presenter<*, *, *, *>.getSettingsByType(type: String): T? {

    val defaultSettingsMap = BaseApp.getApplication().assembly
        .getInstance(ConfigurationManager::class.java)
        .getSupportModuleConfiguration(type)
        ?.defaultSettings ?: return null
        return BaseApp.getApplication().assembly
            .getInstance(ModuleSettingsParser::class.java)
            .run {
                val defaultSettingsStr = getGson().toJson(defaultSettingsMap)
                getGson().fromJson(defaultSettingsStr, T::class.java)
            }

}

inline fun <reified T> Interactor.getSettingsByType(type: String): T? {

    val defaultSettingsMap = BaseApp.getApplication().assembly
        .getInstance(ConfigurationManager::class.java)
        .getSupportModuleConfiguration(type)
        ?.defaultSettings ?: return null

    return BaseApp.getApplication().assembly
        .getInstance(ModuleSettingsParser::class.java)
        .run {
            val defaultSettingsStr = getGson().toJson(defaultSettingsMap)
            getGson().fromJson(defaultSettingsStr, T::class.java)
        }
}

/**
 * Unlike the by-type helpers, it reads this configuration's own defaultSettings and has no early
 * null return.
 */
inline fun <reified T> ConfigurationModule.getSettings(): T {
    val defaultSettingsMap = defaultSettings

    return BaseApp.getApplication().assembly
        .getInstance(ModuleSettingsParser::class.java)
        .run {
            val defaultSettingsStr = getGson().toJson(defaultSettingsMap)
            getGson().fromJson(defaultSettingsStr, T::class.java)
        }
}


/**
 * The repository is looked up by the module id on first access; T is reified, so a store entry of
 * another type fails the cast.
 */
inline fun <reified T : CompoundRepository<*>> Interactor.getRepository(): Lazy<T> = lazy {
    BaseApp.getApplication().assembly
        .getInstance(SupportServicesStore::class.java)
        .getRepository(this.getModuleConfiguration().id) as T
}

/**
 * Gives null for modules that are not ElberexModule or that have no description.
 */
fun AndroidView<*>.getModuleTitle(): String? {
    val module = screen.module
    return (module as? ElberexModule)?.description?.title
}

/**
 * Only values in Int range count: "-7" is true, while "1.5" and "3000000000" are false.
 */
fun String.isNumber() = this.toIntOrNull() != null

fun View.visible() {
    this.visibility = View.VISIBLE
}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun View.showKeyboard() {
    // Focus is requested first so the input method binds to this view.
    requestFocus()
    val inputMethodManager = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun AndroidView<*>.getColor(value: Int): Int {
    return ContextCompat.getColor(context, value)
}

/**
 * Null clears the text; otherwise the string goes through toHtml before the deep-link handler.
 */
fun TextView.setDeeplinkText(text: String?, linkListener: (() -> Unit)? = null) {
    if (text != null) {
        BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java)
            .handle(this, text.toHtml(), linkListener)
    } else {
        this.text = null
    }
}

/**
 * With the default format, "abcdef" with limit 3 gives "abc..."; a format without %s is appended,
 * so " more" gives "abc more". Strings no longer than the limit come back unchanged.
 */
fun String.toStringLimit(limit: Int, format: String = "%s..."): String =
    if (this.length > limit) {
        if (format.contains("%s")) {
            java.lang.String.format(format, this.take(limit))
        } else {
            this.take(limit) + format
        }
    } else {
        this
    }

/**
 * Applying COMPLEX_UNIT_PX leaves the value unchanged, so the result is px / density: 300 px at
 * density 2 gives 150.
 */
fun Context.toDp(px: Int): Float = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_PX,
    px.toFloat(),
    this.resources.displayMetrics
) / this.resources.displayMetrics.density

/**
 * The pixel value is truncated, so 1.5 dp at density 2.75 gives 4.125 and returns 4.
 */
fun Context.toPx(dp: Float): Int {
    val px = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        this.resources.displayMetrics
    )

    return px.toInt()
}

/**
 * Replaces only the first "<company_id>" path segment in place, so pathSegments must be mutable;
 * the same Url is returned, and Urls without the segment are unchanged.
 */
fun Url.convertTemplateUrlCompanyId(companyId: Int): Url {
    this.pathSegments.firstOrNull {
        it == "<company_id>"
    }?.also {
        with("<company_id>") {
            val position: Int = this@convertTemplateUrlCompanyId.pathSegments.indexOf(this)
            this@convertTemplateUrlCompanyId.pathSegments[position] = companyId.toString()
        }
    }
    return this
}

/**
 * The dialog is only created, and the caller must show it. Colours are resource ids, applied in
 * the show listener because the buttons exist only once the dialog is shown.
 */
fun MaterialAlertDialogBuilder.showWithCustomizeButtons(positiveColor: Int? = null, negativeColor: Int? = null): AlertDialog {
    val dialog = create()
    dialog.setOnShowListener {
        positiveColor?.let {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, it))
        }
        negativeColor?.let {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, it))
        }
    }
    return dialog
}

fun Context.getAvailableSpaceOnDevice(): Long {
    val stat = StatFs(getExternalFilesDir(null)?.path)
    // Bytes free in the app's external files directory: block size times available blocks.
    return stat.blockSizeLong * stat.availableBlocksLong
}

/**
 * Two-letter region codes become a pair of regional indicator symbols; for example 'U' (0x55) maps
 * to 0x1F1FA. Any other country length, such as an empty one, gives "".
 */
val Locale.flag: CharSequence
    get() = if (country.length == 2) {
        // Regional indicator symbols: 'A' maps to U+1F1E6
        var emojiString: CharSequence? = country
            .flatMap { char -> Character.toChars(0x1F1E6 - 0x41 + char.code).toList() }
            .joinToString(separator = "")

        // If EmojiCompat is not ready, get() throws, and the plain sequence is wrapped as a
        // SpannableString instead.
        try {
            emojiString = EmojiCompat.get().process(emojiString)
        } catch (error: Throwable) {
            emojiString = SpannableString.valueOf(emojiString)
        }

        emojiString!!
    } else {
        ""
    }

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Every size slot is filled from origin, so all five point to the same file.
 */
fun ImageDto.toImage(): Image {
    return Image().apply {
        origin = this@toImage.origin?.toApiFile()
        xlarge = this@toImage.origin?.toApiFile()
        large = this@toImage.origin?.toApiFile()
        medium = this@toImage.origin?.toApiFile()
        small = this@toImage.origin?.toApiFile()
    }
}

/**
 * A missing size becomes 0.
 */
fun FileDto.toApiFile(): ApiFile {
    return ApiFile(
        url = this.url,
        size = this.size ?: 0L
    )
}

/**
 * The viewport meta tag fixes the scale at 1, so the page fits the device width; the base URL and
 * history URL are null.
 */
fun WebView.loadDataWithBaseURL(text: String) = loadDataWithBaseURL(
    null,
    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, minimum-scale=1, maximum-scale=1\">" + text,
    "text/html",
    Charsets.UTF_8.toString(),
    null
)

/**
 * Loads an image model's origin URL. A copy in filesDir named after the URL's last path segment is
 * used when it exists, and the placeholder defaults to ic_material_stub. A null or empty URL
 * passes null to Glide.
 */
fun ImageView.setImage(image: ImageModel?, placeHolderResId: Int? = null) {
    Glide.with(this).load(
        image
            ?.origin
            ?.url
            ?.takeIf { it.isNotEmpty() }
            ?.let { originUrl ->
                // Prefer a locally stored copy of the image when it exists
                val path: String = context.filesDir.absolutePath
                val imageFile = File(
                    "$path/${
                        originUrl.substring(
                            originUrl.lastIndexOf("/") + 1,
                            originUrl.length
                        )
                    }"
                )
                if (imageFile.exists()) imageFile else originUrl
            }
    ).placeholder(placeHolderResId ?: R.drawable.ic_material_stub).into(this).waitForLayout().clearOnDetach()
}


/**
 * The listener runs only when a change notification finds a different item count; moves or changes
 * that keep the count do not call it, and nothing runs at registration.
 */
fun <T : RecyclerView.ViewHolder> RecyclerView.Adapter<T>.addOnChangeListener(listener: (Int) -> Unit) = registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
    // Starting at -1 guarantees the first notification reports the count, even when it is 0.
    private var prevItemCount: Int = -1

    override fun onChanged() {
        super.onChanged()
        invalidate()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        super.onItemRangeChanged(positionStart, itemCount)
        invalidate()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        super.onItemRangeChanged(positionStart, itemCount, payload)
        invalidate()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)
        invalidate()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        super.onItemRangeRemoved(positionStart, itemCount)
        invalidate()
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount)
        invalidate()
    }

    fun invalidate() {
        val itemCount = this@addOnChangeListener.itemCount
        if (itemCount != prevItemCount) {
            prevItemCount = itemCount
            listener(itemCount)
        }
    }
})

/**
 * Truncates a TextView to maxLines with "..." once it has a layout, and remembers the result in
 * the view's tag. Hidden or gone views return false without waiting. A later call on the same
 * visible text returns the stored answer without cutting again.
 */
suspend fun TextView.isEllipsized(): Boolean {
    if (visibility != View.VISIBLE) {
        return false
    }

    val layout = waitForLayout()

    val ellipsis: Ellipsis? = this.tag as? Ellipsis
    val text = this.text

    return if (ellipsis != null && ellipsis.visibleText == text) {
        ellipsis.ellipsized
    } else {
        val maxLines = this.maxLines
        val ellipsized = layout.lineCount > maxLines

        // Use ellipsis: Current layout does not change
        if (ellipsized) {
            // With maxLines 2 and getLineEnd(1) at 80, the first 77 characters remain and three
            // dots are added, so the line end stays at 80.
            val end = layout.getLineEnd(maxLines - 1)

            this.setText(text.subSequence(0, end - 3), TextView.BufferType.SPANNABLE); // -3 = '...'.length()
            this.append("...")
        }

        // The tag is written after truncation and stores the text now shown as the visible text,
        // so the cache matches the shortened text.
        this.tag = Ellipsis(text, this.text, ellipsized)

        return ellipsized
    }
}


/**
 * Text and resource messages are shown as a long notification on the root view; other message
 * types are ignored.
 */
fun AndroidView<*>.showMessage(message: Message) {
    when (message) {
        is Message.Text -> message.string
        is Message.Resource -> context.string(message.stringId)
        else -> null
    }?.also {
        Notifier.notify(root, it, Notifier.Length.LONG)
    }
}

/**
 * Missing sizes become an empty URL with size 0, so the model never holds null file entries.
 */
fun Image.toModel() = ImageModel(
    FileModel(
        small?.url.orEmpty(),
        small?.size ?: 0
    ),
    FileModel(
        medium?.url.orEmpty(),
        medium?.size ?: 0
    ),
    FileModel(
        large?.url.orEmpty(),
        large?.size ?: 0
    ),
    FileModel(
        origin?.url.orEmpty(),
        origin?.size ?: 0
    ),
    FileModel(
        xlarge?.url.orEmpty(),
        xlarge?.size ?: 0
    )
)

/**
 * Suspends until the TextView has a layout. If none exists yet, a runnable is posted to the view's
 * queue and reposts itself until one appears; removeCallbacks first keeps at most one copy queued.
 */
suspend fun TextView.waitForLayout(): Layout {
    val deferred = CompletableDeferred<Layout>()
    if (layout == null) {
        post(object : Runnable {
            override fun run() {
                if (layout != null) {
                    // Layout is available. Done
                    deferred.complete(layout)
                } else {
                    // Layout is still not available, retry later
                    removeCallbacks(this)
                    post(this)
                }
            }
        })
    } else {
        deferred.complete(layout)
    }
    return deferred.await()
}

/**
 * 25 of 200 gives 12.5; a zero value gives a float Infinity or NaN, not an exception.
 */
fun Long.percentOf(value: Long) = (this.toFloat()/value.toFloat()) * 100f
