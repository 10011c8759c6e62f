package com.elberex.testing

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.FileProvider
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.elberex.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.elberex.stubs.server.StubServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAppTask
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.Closeable
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/**
 * Runs the app from its start as Android would, inside a Robolectric test: the backend stand-in
 * on the port of the app's own config_api_url, LauncherActivity started with the launcher intent,
 * every activity the app starts afterwards created, paused, finished and destroyed in turn, and
 * the download service bound for real.
 * [settle] lets the app's work finish: it runs the main looper until it has stayed idle a moment
 * (background work that posts back within it keeps it going) and moves the clock over short delays. The rest reads and drives the screen on top.
 */
class AppRunner : Closeable {

    val app: Application = RuntimeEnvironment.getApplication()
    val server: StubServer = StubServer.startFor(app.getString(R.string.config_api_url))

    private val stack = mutableListOf<ActivityController<out Activity>>()

    init {
        AndroidKeyStoreStandIn.install()
        // A phone starts in touch mode (Robolectric does not): no field takes the focus unless it is touched
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        // FileProvider keeps the folders it shares in a static cache, which would still point at an earlier test's data folder
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as HashMap<*, *>).clear() }
        bindForReal("com.elberex.downloadable.DownloadService")
    }

    /** Lets bindService reach a real instance of the service, as on a device. */
    private fun bindForReal(className: String) {
        val type = Class.forName(className).asSubclass(Service::class.java)
        val intent = Intent(app, type)
        val service = Robolectric.buildService(type, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, type), service.onBind(intent))
    }

    /** The activity on top, or null before the launch or after the last one finished. */
    val activity: Activity? get() = stack.lastOrNull()?.get()

    /** Starts the app from the launcher; with a link it is opened as a VIEW intent (a web link). */
    fun launch(link: String? = null): AppRunner {
        val intent = if (link == null) {
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        }
        intent.setClassName(app, "com.elberex.core.activity.LauncherActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        app.startActivity(intent)
        return settle()
    }

    /**
     * Runs what is queued on the main looper, starts the activities asked for, tears down the
     * finished ones, until the looper has stayed idle about 200 ms (a screen that a longer background
     * job opens afterwards is waited for with waitFor); delayed main-thread work due within
     * [maxDelay] runs too (moving the clock), up to [budget] of moved time in all.
     */
    fun settle(maxDelay: Duration = Duration.ofSeconds(2), budget: Duration = Duration.ofSeconds(5)): AppRunner {
        val looper = shadowOf(Looper.getMainLooper())
        snack = null
        var moved = Duration.ZERO
        var quiet = 0
        val deadline = System.currentTimeMillis() + 20_000
        while (quiet < 8 && System.currentTimeMillis() < deadline) {
            var busy = false
            if (!looper.isIdle) {
                looper.idle()
                busy = true
            }
            if (followActivities()) busy = true
            if (followServices()) busy = true
            // the host draws no frames, so what a frame steps (the side drawer's slide, a pager's turn to a tab's page) is stepped here
            listOfNotNull(activity?.window?.decorView, dialog?.window?.decorView).forEach { stepScrolls(it) }
            activity?.findViewById<TextView>(R.id.snack_text)?.takeIf { it.isShown }?.let { snack = it.text }
            // the clock moves once the looper has stayed idle a while, as a phone's runs on while background work (a request on its way) ends first
            if (!busy && quiet >= 4) {
                val next = looper.nextScheduledTaskTime
                val now = Duration.ofMillis(android.os.SystemClock.uptimeMillis())
                val wait = next.minus(now)
                if (next != Duration.ZERO && wait <= maxDelay && moved.plus(wait) <= budget) {
                    looper.idleFor(wait)
                    moved = moved.plus(wait)
                    busy = true
                }
            }
            if (busy) quiet = 0 else {
                quiet++
                Thread.sleep(25)
            }
        }
        return this
    }

    private fun stepScrolls(view: View) {
        if (view.visibility != View.VISIBLE) return
        view.computeScroll()
        if (view is ViewGroup) for (i in 0 until view.childCount) stepScrolls(view.getChildAt(i))
    }

    /** Moves the clock by [time], running what falls due, then settles. */
    fun advance(time: Duration): AppRunner {
        shadowOf(Looper.getMainLooper()).idleFor(time)
        return settle()
    }

    private fun followActivities(): Boolean {
        var changed = false
        val shadowApp = shadowOf(app)
        while (true) {
            val intent = shadowApp.nextStartedActivity ?: break
            start(intent)
            changed = true
        }
        val finished = stack.filter { it.get().isFinishing }
        for (controller in finished) {
            val wasTop = controller === stack.last()
            stack.remove(controller)
            controller.pause().stop().destroy()
            if (wasTop) stack.lastOrNull()?.let { it.start().resume().visible() }
            changed = true
        }
        if (changed) reportTask()
        return changed
    }

    private val services = mutableMapOf<String, ServiceController<out Service>>()
    private var startId = 0

    /** The threads each started service began, which end with the app's process. */
    private val serviceThreads = mutableListOf<Thread>()

    /** The service of this type that the app started and that runs, as Android runs it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Service> service(type: Class<T>): ServiceController<T> =
        services[type.name] as? ServiceController<T> ?: throw IllegalStateException("${type.simpleName} is not running")

    /** Runs the services the app started as Android does (created once, then each start's onStartCommand), and ends those it stopped. */
    private fun followServices(): Boolean {
        val shadowApp = shadowOf(app)
        var changed = false
        while (true) {
            val intent = shadowApp.nextStartedService ?: break
            val name = intent.component?.className ?: continue
            val before = Thread.getAllStackTraces().keys
            services.getOrPut(name) { Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create() }
                .withIntent(intent).startCommand(0, ++startId)
            serviceThreads += Thread.getAllStackTraces().keys - before
            changed = true
        }
        while (true) {
            val intent = shadowApp.nextStoppedService ?: break
            services.remove(intent.component?.className)?.destroy()
            changed = true
        }
        return changed
    }

    /** Wakes the started services' threads that sleep (a periodic check's pause), as the time [wait] moves on would end their sleep. */
    fun wakeServices(): AppRunner {
        val asleep = { thread: Thread -> thread.state == Thread.State.TIMED_WAITING && thread.stackTrace.firstOrNull()?.methodName?.startsWith("sleep") == true }
        val woken = serviceThreads.filter(asleep).onEach { it.interrupt() }
        // each runs its check and sleeps again; the content sync a check starts ends within the time passing
        val loading = { com.elberex.core.app.BaseApp.inject(com.elberex.core.services.StartupContentLoadService::class.java).isLoading }
        val deadline = System.currentTimeMillis() + 20_000
        do settle() while ((woken.any { it.isAlive && !asleep(it) } || loading()) && System.currentTimeMillis() < deadline)
        return this
    }

    /**
     * The app's task as the ActivityManager reports it (the app routes a link by it): one task,
     * based on the activity at the bottom of the stack.
     */
    private fun reportTask() {
        val manager = shadowOf(app.getSystemService(ActivityManager::class.java))
        val base = stack.firstOrNull()?.get() ?: return manager.setAppTasks(emptyList())
        val task = ShadowAppTask.newInstance()
        shadowOf(task).setTaskInfo(ActivityManager.RecentTaskInfo().apply { baseActivity = base.componentName })
        manager.setAppTasks(listOf(task))
    }

    /** The intents for other apps' screens (the system settings, a browser), which the host does not have. */
    val outside = mutableListOf<Intent>()

    private fun start(intent: Intent) {
        val component = intent.component ?: return run { outside += intent }
        val type = Class.forName(component.className).asSubclass(Activity::class.java)
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.reversed().forEach { it.pause().stop().destroy() }
            stack.clear()
        }
        val existing = stack.indexOfLast { it.get().javaClass == type }
        if (existing >= 0 && intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            val covered = stack.size > existing + 1
            while (stack.size > existing + 1) stack.removeAt(stack.size - 1).pause().stop().destroy()
            stack[existing].newIntent(intent)
            // an activity brought back to the top comes to the front again, as on a device
            if (covered) stack[existing].start().resume().visible()
            return
        }
        stack.lastOrNull()?.pause()?.stop()
        reportTask()
        stack.add(Robolectric.buildActivity(type, intent).setup().focusFollowed())
    }

    /** The activity's current focus is its window's focused view, as on a device (Robolectric's getCurrentFocus gives only a view a test sets). */
    private fun <T : ActivityController<out Activity>> T.focusFollowed(): T = apply {
        get().window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener { _, focused -> shadowOf(get()).setCurrentFocus(focused) }
    }

    /** The dialog in front, if one is showing. */
    val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun root(): View? = popup() ?: dialog?.window?.decorView ?: activity?.window?.decorView

    /** The popup window in front (a popup menu's list), which opens in a window of its own. */
    private fun popup(): View? = WindowManagerGlobal.getInstance().let { windows -> windows.viewRootNames.map { windows.getRootView(it) } }
        .lastOrNull { it.javaClass.name.startsWith("android.widget.PopupWindow") && it.isShown }

    /** The visible texts of the screen in front, each with its view id name, one a line. */
    fun screen(): String {
        val out = StringBuilder()
        out.append("[").append(activity?.javaClass?.simpleName ?: "no activity")
        dialog?.let { out.append(" + dialog") }
        out.append("]\n")
        root()?.let { dump(it, 0, out) }
        ShadowToast.getTextOfLatestToast()?.let { out.append("toast: ").append(it).append('\n') }
        snack?.let { out.append("snackbar: ").append(it).append('\n') }
        return out.toString()
    }

    /** The message bar shown while the last command settled: its 2.75 s may pass in the clock that settle moves (a countdown ticking each second), so it is told as a toast is. */
    private var snack: CharSequence? = null

    private fun dump(view: View, depth: Int, out: StringBuilder) {
        if (view.visibility != View.VISIBLE) return
        val text = when (view) {
            is EditText -> "[" + view.text + "]" + (if (view.text.isNullOrEmpty() && view.hint != null) " (" + view.hint + ")" else "")
            is TextView -> view.text?.toString()?.takeIf { it.isNotBlank() }
            else -> view.contentDescription?.takeIf { view.isClickable && it.isNotBlank() }?.let { "($it)" }
        }
        val id = idName(view)
        if (text != null || (id != null && view.isClickable)) {
            // what lies outside the window (or has no size) a finger can't reach until `scroll` brings it in
            out.append("  ".repeat(depth)).append(if (onScreen(view)) "" else "(off screen) ")
                .append(id ?: "-").append(": ").append(text ?: "(tap)").append('\n')
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1, out)
    }

    /** The view's id name; a toolbar's navigation button (its menu, back or close icon), which has no id, is "navigation". */
    private fun idName(view: View): String? =
        if (view.id == View.NO_ID) "navigation".takeIf { view is ImageButton && view.parent is Toolbar }
        else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    /**
     * The visible view with this id name, or else the one showing this text, or else the one with this
     * content description (an icon button); the open side drawer's views first, as it lies over the screen.
     * "id#n" names the n-th view with that id name.
     */
    fun find(target: String): View? = find(target) { true }

    /** The view [find] gives among those on the screen: some part inside the window and a size. */
    fun reachable(target: String): View? = find(target, ::onScreen)

    private fun onScreen(view: View) = view.width > 0 && view.height > 0 && view.getGlobalVisibleRect(android.graphics.Rect())

    private fun find(target: String, shown: (View) -> Boolean): View? {
        val all = mutableListOf<View>()
        if (dialog == null) activity?.findViewById<DrawerLayout>(R.id.drawer)?.takeIf { it.isDrawerOpen(GravityCompat.START) }
            ?.let { collect(it.getChildAt(it.childCount - 1), all) }
        root()?.let { collect(it, all) }
        target.substringAfterLast('#', "").toIntOrNull()?.let { n -> return all.filter { idName(it) == target.substringBeforeLast('#') }.getOrNull(n - 1)?.takeIf(shown) }
        all.retainAll(shown)
        return all.firstOrNull { idName(it) == target }
            ?: all.firstOrNull { it is TextView && it.text?.toString() == target }
            ?: all.firstOrNull { it is TextView && it.text?.toString()?.contains(target) == true }
            ?: all.firstOrNull { it.contentDescription?.toString() == target }
    }

    private fun collect(view: View, into: MutableList<View>) {
        if (view.visibility != View.VISIBLE) return
        into.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }

    /** Scrolls down the view in front on the screen that scrolls further, as `scroll` does, until [target] shows. */
    fun scrollTo(target: String): AppRunner {
        repeat(30) {
            if (reachable(target) != null) return this
            val all = mutableListOf<View>().also { list -> root()?.let { collect(it, list) } }.filter(::onScreen)
            scroll(all.lastOrNull { openable(it) } ?: all.lastOrNull { it.canScrollVertically(1) } ?: return@repeat)
        }
        return if (reachable(target) != null) this else throw IllegalArgumentException("no view \"$target\"\n" + screen())
    }

    /**
     * Taps the view on the screen (or the nearest tappable view around it, or the row of a list: a dialog's or a popup
     * menu's), unless that one is disabled, then settles; a link (clickable span) inside a text that shows these words is
     * touched at its words, as a finger does: the text view acts as it does on a phone (the link works where the text makes
     * its links clickable), and a text that takes no touch there passes it on to the view around it.
     */
    fun tap(target: String): AppRunner {
        val found = reached(target)
        (found as? TextView)?.let { text ->
            val at = text.text.indexOf(target)
            val words = text.text as? Spanned
            words?.takeIf { at >= 0 }?.getSpans(at, at + target.length, ClickableSpan::class.java)?.firstOrNull()?.let { link ->
                enabled(text, target)
                // a finger on the link's words: the text view (its touch listener, or the movement method that makes its links clickable) takes it
                if (touchText(text, maxOf(at, words.getSpanStart(link)), minOf(at + target.length, words.getSpanEnd(link)))) return settle()
                // the host's text layout places no point inside a styled run of the text: where the text makes its links
                // clickable, the link runs as its movement method would run it
                if (text.movementMethod is LinkMovementMethod) {
                    link.onClick(text)
                    return settle()
                }
            }
        }
        // a view that takes no tap, with none around it that does, is touched as a finger would (a touch handler around it takes it)
        val view = generateSequence(found) { it.parent as? View }.firstOrNull { it.isClickable || it.parent is AdapterView<*> }
            ?: if (touch(found)) return settle() else throw IllegalArgumentException("\"$target\" is not tappable")
        // the control that takes the touch does nothing while disabled (a disabled layout around it passes the touch on, as on Android)
        enabled(view, target)
        (view.parent as? AdapterView<*>)?.takeIf { !view.isClickable }?.let { list ->
            val row = list.getPositionForView(view)
            list.performItemClick(view, row, list.getItemIdAtPosition(row))
            return settle()
        }
        // a touch moves the focus to a view that takes it in touch mode (a field), as View.onTouchEvent does
        if (view.isFocusableInTouchMode) view.requestFocus()
        view.performClick()
        return settle()
    }

    /**
     * A finger's tap on the text's characters [start, end), through the text view: in the middle of the points of their
     * line that its layout gives as these characters; false if the text takes no touch there.
     */
    private fun touchText(text: TextView, start: Int, end: Int): Boolean {
        val layout = text.layout ?: return false
        val line = layout.getLineForOffset((start + end - 1) / 2)
        val xs = (0..layout.getLineRight(line).toInt()).filter { layout.getOffsetForHorizontal(line, it.toFloat()) in start until end }
        val x = (xs.getOrNull(xs.size / 2) ?: return false) + text.totalPaddingLeft - text.scrollX + 0.5f
        val y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.totalPaddingTop - text.scrollY
        return drag(text, x, y, 0f, 0f)
    }

    /** A finger's tap in the middle of what shows as [target], through the window's views: whatever lies on top there takes it. */
    fun touch(target: String): AppRunner {
        touch(reached(target))
        return settle()
    }

    /** A finger's tap in the middle of the view, through the window's views; false if none of them takes it. */
    private fun touch(view: View): Boolean {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return drag(view.rootView, at[0] + view.width / 2f, at[1] + view.height / 2f, 0f, 0f)
    }

    /** Touches the rating bar with this id name (or the one around the view) at the far edge of its [star]-th star, as a finger taps a star. */
    fun rate(target: String, star: Int): AppRunner {
        val bar = enabled(around(reached(target), target, "is no rating bar") { it is RatingBar }, target) as RatingBar
        require(star in 1..bar.numStars) { "\"$target\" has ${bar.numStars} stars" }
        drag(bar, bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * star / bar.numStars.toFloat(), bar.height / 2f, 0f, 0f)
        return settle()
    }

    /** The view on the screen that [find] gives: a finger reaches only what shows, and `scroll` brings the rest into view. */
    private fun reached(target: String): View = reachable(target) ?: throw IllegalArgumentException("no view \"$target\" on the screen\n" + screen())

    /** The view, or the nearest one around it, that passes [test]; else [what] is told. */
    private fun around(view: View, target: String, what: String, test: (View) -> Boolean): View =
        generateSequence(view) { it.parent as? View }.firstOrNull(test) ?: throw IllegalArgumentException("\"$target\" $what")

    /** The view, unless it is disabled: a finger can't work it then. */
    private fun enabled(view: View, target: String): View = if (view.isEnabled) view else throw IllegalArgumentException("\"$target\" is disabled")

    /** A long press: a finger held on the view (or the nearest one around it that takes a long press) past the long-press time, then lifted. */
    fun press(target: String): AppRunner {
        val view = enabled(around(reached(target), target, "takes no long press") { it.isLongClickable }, target)
        drag(view, view.width / 2f, view.height / 2f, 0f, 0f, hold = ViewConfiguration.getLongPressTimeout() + 200L)
        return settle()
    }

    /** Swipes the list row showing [target] left or right: a finger's drag through the list across most of its width. */
    fun swipe(target: String, left: Boolean): AppRunner {
        val row = enabled(around(reached(target), target, "is in no list") { it.parent is RecyclerView }, target)
        val list = row.parent as RecyclerView
        drag(list, row.left + row.width / 2f, row.top + row.height / 2f, list.width * (if (left) -0.8f else 0.8f), 0f)
        return settle()
    }

    /** Pulls the refresh layout with this id name (or the one around the view) down from its top, as a finger's drag does. */
    fun pull(target: String): AppRunner {
        val view = enabled(around(reached(target), target, "pulls nothing to refresh") { it.javaClass.simpleName.endsWith("RefreshLayout") }, target)
        drag(view, view.width / 2f, view.height / 4f, 0f, 200 * view.resources.displayMetrics.density)
        // the layout's spinner slides to its place in an animation, whose end reports the refresh: the host runs the
        // animation but never tells the view that it ended, so that is told here, as a frame at its end would
        val animated = mutableListOf<View>().also { collect(view, it) }.filter { it.animation != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val ended = View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }
        animated.filter { it.animation == null }.forEach { ended.invoke(it) }
        return settle()
    }

    /**
     * A finger put down on the view at (x, y) (in its own frame), held for [hold] ms, moved by (dx, dy)
     * in steps a frame apart (the view drawn after each, as the screen would be), and lifted; true if the view took it down.
     */
    private fun drag(view: View, x: Float, y: Float, dx: Float, dy: Float, hold: Long = 0): Boolean {
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, step: Int) = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx * step / 10, y + dy * step / 10, 0)
            .let { event -> view.dispatchTouchEvent(event).also { event.recycle() } }
        val took = send(MotionEvent.ACTION_DOWN, 0)
        if (!took && hold == 0L && dx == 0f && dy == 0f) return false
        if (hold > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold))
        if (dx != 0f || dy != 0f) for (step in 1..10) {
            send(MotionEvent.ACTION_MOVE, step)
            frame(view)
        }
        send(MotionEvent.ACTION_UP, if (dx != 0f || dy != 0f) 10 else 0)
        return took
    }

    /** One frame: the clock moves on 16 ms and the view is drawn (its decorations step). */
    private fun frame(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        if (view.width > 0 && view.height > 0) view.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.width, view.height, android.graphics.Bitmap.Config.ARGB_8888)))
    }

    /**
     * Types the text into the field on the screen with this id name (or showing this text); a view that wraps
     * its field (the app's own edit views) gets it typed into the field inside.
     */
    fun type(target: String, text: String): AppRunner {
        val view = reached(target)
        val field = editText(view) ?: throw IllegalArgumentException("\"$target\" holds no text field")
        // the touch that puts the cursor in the field gives it the focus first
        field.requestFocus()
        field.setText(text)
        return settle()
    }

    /**
     * Presses the keyboard's action key in the field that [type] finds, as the phone's keyboard does: the field's own
     * action (search, go, send, next or done) through its input connection, so the field's editor action listener
     * (a search view's query submit) takes it.
     */
    fun submit(target: String): AppRunner {
        val field = editText(reached(target)) ?: throw IllegalArgumentException("\"$target\" holds no text field")
        enabled(field, target).requestFocus()
        val info = EditorInfo()
        field.onCreateInputConnection(info)!!.performEditorAction(if (info.actionId != 0) info.actionId else info.imeOptions and EditorInfo.IME_MASK_ACTION)
        return settle()
    }

    private fun editText(view: View): EditText? {
        if (view is EditText) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) editText(view.getChildAt(i))?.let { return it }
        return null
    }

    /** Presses the back key as the phone does: down and up through the window in front, whose views handle it first. */
    fun back(): AppRunner {
        val window = root() ?: return settle()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) window.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        return settle()
    }

    /** Turns the device: the activity on top is created again in the other orientation, as Android does. */
    fun rotate(): AppRunner {
        val landscape = app.resources.configuration.orientation != android.content.res.Configuration.ORIENTATION_LANDSCAPE
        RuntimeEnvironment.setQualifiers(if (landscape) "+land" else "+port")
        stack.last().configurationChange().focusFollowed()
        return settle()
    }

    /** The system destroys the activity on top and creates it again from its saved state. */
    fun recreate(): AppRunner {
        stack.last().recreate().focusFollowed()
        return settle()
    }

    /**
     * Scrolls the list or scroll view with this id name (or the nearest one around it that scrolls
     * further) down by its height, bringing its later rows into view (or [up], its earlier ones), then settles.
     */
    fun scroll(target: String, up: Boolean = false): AppRunner {
        val view = find(target) ?: throw IllegalArgumentException("no view \"$target\"\n" + screen())
        if (!up) generateSequence(view) { it.parent as? View }.firstOrNull { openable(it) }?.let { return scroll(it) }
        return scroll(around(view, target, "scrolls no further") { it.canScrollVertically(if (up) -1 else 1) }, up)
    }

    /** Scrolls the view by its height; a bottom sheet not yet open all the way opens, as a finger's drag up on it does. */
    private fun scroll(view: View, up: Boolean = false): AppRunner {
        if (!up && openable(view)) sheet(view)!!.state = BottomSheetBehavior.STATE_EXPANDED
        else view.scrollBy(0, if (up) -view.height else view.height)
        return settle()
    }

    private fun sheet(view: View) = (view.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomSheetBehavior<*>

    private fun openable(view: View) = sheet(view)?.let { it.state != BottomSheetBehavior.STATE_EXPANDED } == true

    /**
     * Opens the module with this title from the main screen's drawer: the drawer opened and closed
     * without the animation (which a test host never draws), its list scrolled to the entry (a test
     * host lays out few rows).
     */
    fun openModule(title: String): AppRunner {
        val drawer = activity!!.findViewById<DrawerLayout>(R.id.drawer)!!
        drawer.openDrawer(GravityCompat.START, false)
        val menu = drawer.findViewById<RecyclerView>(R.id.menu)
        while (find(title) == null && menu.canScrollVertically(1)) scroll(menu)
        tap(title)
        drawer.closeDrawer(GravityCompat.START, false)
        return settle()
    }

    /** Draws the screen in front as a PNG: each view's box and background, and its text. */
    fun png(file: File) {
        val root = root() ?: return
        val image = BufferedImage(maxOf(root.width, 1), maxOf(root.height, 1), BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, image.width, image.height)
        val origin = IntArray(2).also { root.getLocationOnScreen(it) }
        val all = mutableListOf<View>()
        collect(root, all)
        for (view in all) {
            val at = IntArray(2).also { view.getLocationOnScreen(it) }
            val x = at[0] - origin[0]
            val y = at[1] - origin[1]
            // a state list's background draws as the item its view's state picks
            val background = view.background?.current
            (background as? android.graphics.drawable.ColorDrawable)?.let {
                g.color = Color(it.color, true)
                g.fillRect(x, y, view.width, view.height)
            }
            // a shape's fill, or the colour a button's state tints it with
            ((background as? android.graphics.drawable.RippleDrawable)?.takeIf { it.numberOfLayers > 0 }?.getDrawable(0) ?: background as? android.graphics.drawable.GradientDrawable)?.let {
                val fill = (it.colorFilter as? android.graphics.PorterDuffColorFilter)?.color ?: (it as? android.graphics.drawable.GradientDrawable)?.color?.defaultColor
                if (fill != null) { g.color = Color(fill, true); g.fillRect(x, y, view.width, view.height) }
            }
            if (view is TextView && !view.text.isNullOrEmpty()) {
                g.color = Color(view.currentTextColor, true)
                g.font = g.font.deriveFont(maxOf(view.textSize, 10f))
                g.drawString(view.text.toString(), x + view.paddingLeft, y + view.paddingTop + view.textSize.toInt())
            } else if (view.isClickable) {
                g.color = Color.GRAY
                g.drawRect(x, y, maxOf(view.width - 1, 0), maxOf(view.height - 1, 0))
            }
        }
        g.dispose()
        ImageIO.write(image, "png", file)
    }

    override fun close() {
        stack.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        stack.clear()
        // the app's process ends: its services and their threads with it
        services.values.forEach { runCatching { it.destroy() } }
        serviceThreads.forEach { it.interrupt(); it.join(2_000) }
        server.stop()
        resetFeatureHolders()
        resetFileProviderRoots()
    }

    /** The file provider keeps its roots (this test's folders) for the JVM's life: dropped, so the next test's app gets its own. */
    private fun resetFileProviderRoots() {
        val roots = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        (roots.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * The feature holders are Kotlin objects, so they outlive this test's application in the test
     * JVM: each is reset, so that the next test's application registers its features anew.
     */
    private fun resetFeatureHolders() {
        val url = javaClass.classLoader.getResource("com/elberex/ElberexApp.class") ?: return
        if (url.protocol != "file") return
        val root = File(url.toURI()).parentFile.parentFile.parentFile
        root.walk().filter { it.name.endsWith("FeatureHolder.class") }.forEach { file ->
            val name = file.relativeTo(root).path.removeSuffix(".class").replace(File.separatorChar, '.')
            runCatching {
                val holder = Class.forName(name).getField("INSTANCE").get(null)
                if (holder is com.elberex.feature_api.FeatureModule<*, *>) holder.reset()
            }
        }
    }
}
