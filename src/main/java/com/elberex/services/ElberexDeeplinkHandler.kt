/*
 * Makes links in HTML text tappable on a text view. Each URL span is swapped for a manual
 * clickable span, and a custom touch listener decides which touches count as taps. A tap fires
 * only when the down and up events land on the same span, within the long-press timeout. A tapped
 * link runs deeplink processing if its URL matches the web deeplink pattern, then runs the
 * optional listener, then opens the URL.
 */
package com.elberex.services

import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.app.OpenLinkAction
import com.elberex.core.di.WebUrlRegExpDeeplinkProvider
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.DeeplinkProcessing

class ElberexDeeplinkHandler : DeepLinkHandler{
    override fun handle(textView: TextView, html: CharSequence, linkListener: (() -> Unit)?) {
        // Spans are rewritten in this builder, and the touch listener later looks up spans in the
        // same builder.
        val strBuilder = SpannableStringBuilder(html)
        val urls: Array<URLSpan> = strBuilder.getSpans(0, html.length, URLSpan::class.java)

        urls.forEach {urlspan ->
            makeLinkClickable(strBuilder, urlspan, linkListener)
        }

        textView.text = strBuilder
        textView.setOnTouchListener (object : View.OnTouchListener {

            private var eventX: Float = 0f
            private var eventY: Float = 0f
            private var downTime = 0L
            private var downSpan: ManualClickableSpan? = null


            // Converts touch coordinates into layout space by removing padding and adding scroll,
            // then finds the character offset on that line.
            private fun getSpan(view: TextView, event: MotionEvent): ManualClickableSpan? {
                var x = event.x.toInt()
                var y = event.y.toInt()

                x -= view.totalPaddingLeft
                y -= view.totalPaddingTop

                x += view.scrollX
                y += view.scrollY
                val layout = view.layout
                val line: Int = layout.getLineForVertical(y)
                val off: Int = layout.getOffsetForHorizontal(line, x.toFloat())
                // The offset is clamped to the line, so without this check a touch to the right of
                // the last character would still hit the last span.
                if (x > layout.getLineRight(line)) {
                    return null
                }
                val links = strBuilder.getSpans(off, off, ManualClickableSpan::class.java)

                return links.firstOrNull()
            }

            override fun onTouch(touchedView: View, event: MotionEvent): Boolean {

                val action: Int = event.action

                val view = touchedView as? TextView ?: return false

                val density = view.context.resources.displayMetrics.density

                when(action) {
                    MotionEvent.ACTION_DOWN -> {
                        eventX = event.x
                        eventY = event.y
                        downTime = event.eventTime
                        downSpan = getSpan(view, event)

                        if(downSpan != null) {
                            // The down event is consumed on a link only when the text is not
                            // selectable; otherwise the view keeps handling selection.
                            return !textView.isTextSelectable
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        // Example: a 200 ms press that ends on the span it began on fires that
                        // link, while a press longer than the timeout falls through to default
                        // handling.
                        if ((event.eventTime - downTime) < ViewConfiguration.getLongPressTimeout()) {
                            val span = getSpan(view, event)
                            if (span != null && downSpan == span) {
                                span.onManualClick(view)
                                return true
                            } else if (touchedView.isClickable()) {
                                return touchedView.performClick()
                            }
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Comparing against density treats a shift of more than one dp, rightward
                        // or downward, as a drag that cancels the link tap.
                        if (event.x - eventX > density || event.y - eventY > density) {
                            downSpan = null
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        downSpan = null
                    }
                }

                return touchedView.onTouchEvent(event)
            }
        })
    }

    /**
     * Replaces a URL span with a manual clickable span over the same range and flags. The deeplink
     * pattern is read once for each link when the span is made.
     */
    private fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan, listener: (() -> Unit)?) {

        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)

        val regex = BaseApp.getApplication().assembly
                .getInstance(WebUrlRegExpDeeplinkProvider::class.java)
                .get()

        val clickable: ClickableSpan = object : ManualClickableSpan() {

            override fun onManualClick(view: View) {
                val url = span.url

                if(regex.matches(url)) {
                    BaseApp.getApplication().assembly
                        .getInstance(DeeplinkProcessing::class.java)
                        .runDeeplinkProcessing()
                }

                listener?.invoke()

                BaseApp.getApplication().assembly
                        .getInstance(OpenLinkAction::class.java)
                        .open(url)
            }
        }

        strBuilder.setSpan(clickable, start, end, flags)
        // Removing the original span leaves only the manual span at that range, which is the one
        // getSpan looks up.
        strBuilder.removeSpan(span)
    }

    internal abstract class ManualClickableSpan : ClickableSpan() {

        abstract fun onManualClick(view: View)

        // Clicks are dispatched through onManualClick by the touch listener
        override fun onClick(view: View) {
        }
    }
}
