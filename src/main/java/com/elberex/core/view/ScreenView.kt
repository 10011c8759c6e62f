/*
 * Hosts a Screen inside a FrameLayout and drives its lifecycle from this view's own window and
 * visibility events. setScreen assembles the screen through the source screen's module and
 * attaches its view here, wiring in the activity's progress view. Attaching to a window then calls
 * created and passes the stored arguments. Visibility changes map to showed, or to paused plus
 * hided, and detaching calls hided and then destroy.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.elberex.core.R
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

class ScreenView : FrameLayout {

    /**
     * Null until setScreen runs, so every lifecycle callback uses safe calls and does nothing
     * before then.
     */
    private var screen: Screen<*, *, *, *, *>? = null
    private var arguments: ScreenArguments? = null

    constructor(
        context: Context,
        from: Screen<*, *, *, *, *>,
        screenCls: Class<out Screen<*, *, *, *, *>>,
        arguments: ScreenArguments?
    ) : this(context) {
        setScreen(from, screenCls, arguments)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : this(context, attrs, defStyleAttr, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    fun setScreen(
        from: Screen<*, *, *, *, *>,
        screenCls: Class<out Screen<*, *, *, *, *>>,
        arguments: ScreenArguments?
    ) {
        val screen = from.module.assembleScreenUnsafe(screenCls)
        val activity = from.view.activity
        // Looked up in the activity of the source screen, not among this view's children.
        val progress = activity.findViewById<View>(R.id.progress)
        screen.view.initAndroidView(this, progress, activity)
        screen.view.addToContainer(this)
        this.screen = screen
        // Arguments are only stored here; they reach the screen in onAttachedToWindow.
        this.arguments = arguments
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            screen?.showed()
        } else {
            screen?.paused()
            screen?.hided()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        screen?.created()
        // Generics are erased, so this cast checks only that the object is a Screen.
        arguments?.let { (screen as? Screen<*, *, *, *, ScreenArguments>)?.setArguments(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        screen?.hided()
        screen?.destroy()
    }
}
