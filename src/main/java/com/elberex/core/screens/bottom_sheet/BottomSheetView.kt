/*
 * Hosts a subclass's own screen view inside a shared bottom-sheet layout. initAndroidView inflates
 * that layout as rootForChild, so getRoot, addToContainer and removeFromContainer all work on the
 * sheet wrapper. Meanwhile super.getRoot() still yields the subclass content, which
 * onRootInitialized puts into the nested scroll container. The sheet starts hidden and may expand
 * after the first layout pass. Whenever it reaches STATE_HIDDEN, the presenter's back() is called.
 */
package com.elberex.core.screens.bottom_sheet

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import com.elberex.core.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN

abstract class BottomSheetView<PRESENTER: Presenter<*,*,*,*>>: AndroidView<PRESENTER>() {
    private val close: AppCompatImageView by lazy {
        rootForChild.findViewById(R.id.close)
    }
    private val nestedScrollContainer: NestedScrollView by lazy {
        rootForChild.findViewById(R.id.nested_scroll_container)
    }
    private val bottomSheetLayout: LinearLayout by lazy {
        rootForChild.findViewById(R.id.bottom_sheet)
    }

    private val bottomSheetTitle: TextView by lazy {
        rootForChild.findViewById(R.id.title_bottom_sheet)
    }

    private val head: LinearLayout by lazy {
        rootForChild.findViewById(R.id.head)
    }

    /**
     * Both lateinit fields are set only in initAndroidView, so calling setStateBottomSheet,
     * getRoot or any lazy view before that throws UninitializedPropertyAccessException.
     */
    private lateinit var bottomSheet: BottomSheetBehavior<LinearLayout>
    private lateinit var rootForChild: ViewGroup

    override fun getRoot(): View {
        return rootForChild
    }

    /**
     * The subclass's content view, not the wrapper that getRoot returns.
     */
    protected val superRoot: View
        get() = super.getRoot()

    protected open fun matchParentBottomSheetHeight(): Boolean {
        return false
    }

    /**
     * Read once in initAndroidView, so later changes never reach the title.
     */
    open fun getTitleBottomSheet(): String {
        return ""
    }

    protected open fun isAutoExpandable(): Boolean {
        return true
    }

    protected fun setStateBottomSheet(state: Int) {
        bottomSheet.state = state
    }

    @SuppressLint("InflateParams")
    override fun initAndroidView(container: ViewGroup?, progress: View?, activity: Activity?) {
        // This must come before super.initAndroidView and every lazy lookup, since those read
        // rootForChild. Inflating with attachToRoot false leaves the attaching to addToContainer.
        rootForChild = LayoutInflater.from(activity).inflate(
            R.layout.screen_bottom_sheet,
            container,
            false
        ) as ViewGroup

        super.initAndroidView(container, progress, activity)

        close.setOnClickListener {
            hideKeyboard()
            bottomSheet.state = STATE_HIDDEN
        }

        bottomSheetTitle.text = getTitleBottomSheet()

        // The close listener above can use bottomSheet before this assignment because it reads the
        // field only when clicked.
        bottomSheet = BottomSheetBehavior.from(bottomSheetLayout)
        bottomSheet.isHideable = true
        // isHideable lets the sheet reach STATE_HIDDEN, and skipCollapsed makes it go from
        // expanded straight to hidden.
        bottomSheet.skipCollapsed = true

        bottomSheet.addBottomSheetCallback(object : BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Every path to hidden ends here and leaves the screen through the presenter: the
                // close button, an outer tap or a downward drag.
                if (newState == STATE_HIDDEN) {
                    presenter.back()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        // With auto-expand off, the sheet stays hidden until a subclass calls setStateBottomSheet.
        if(isAutoExpandable()) {
            // Expand once after the first layout pass, then stop listening
            rootForChild.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    bottomSheet.state = STATE_EXPANDED
                    rootForChild.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        }

        // Clicks that reach the outer root instead of a child hide the sheet, as the close button
        // does.
        rootForChild.setOnClickListener {
            hideKeyboard()
            bottomSheet.state = STATE_HIDDEN
        }

        bottomSheet.state = STATE_HIDDEN
    }

    override fun onRootInitialized(root: View?) {
        super.onRootInitialized(root)
        // addView throws IllegalStateException if the content view already has a parent, so this
        // may run only once for a given view.
        addToContainerView(nestedScrollContainer)
    }

    protected fun addToContainerView(containerView: ViewGroup) {
        containerView.addView(super.getRoot())
    }

    override fun addToContainer(container: ViewGroup) {
        container.addView(rootForChild)
    }

    override fun removeFromContainer(container: ViewGroup) {
        container.removeView(rootForChild)
    }

    fun hideCloseButton() {
      close.visibility = View.GONE
    }

    fun showCloseButton() {
        close.visibility = View.VISIBLE
    }

    fun hideHead(){
        head.visibility = View.GONE
    }
}
