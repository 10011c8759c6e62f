package com.elberex.start

import android.app.Notification
import android.app.NotificationManager
import android.content.pm.PackageManager
import com.elberex.auth.waitFor
import com.elberex.profile.giveStorage
import com.elberex.testing.AppRunner
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import java.io.File
import java.security.Permission
import java.util.concurrent.atomic.AtomicInteger
import kotlin.system.exitProcess

/**
 * The README's start command: starts the backend stand-in and the app from LauncherActivity, then
 * reads commands from standard input, one a line, and prints the screen after each:
 *   screen | tap <id, text or description> | type <id> <text> | submit <id> | press <id or text> | swipe <id or text> left|right | pull <id> | scroll <id> [up] | rate <id or text> <star> | allow | deny | back | rotate | open [web link] | wait <seconds, id or text> | png <file> | quit
 * Optional argument (system property start.link): a web link to open the app with.
 * Not a test (its name matches no test pattern); main runs it with JUnit under Robolectric.
 */
@RunWith(RobolectricTestRunner::class)
class StartDriver {

    @Test
    fun drive() {
        val exits = blockExits()
        try {
            drive(exits)
        } finally {
            System.setSecurityManager(null)
        }
    }

    private fun drive(exits: AtomicInteger) {
        AppRunner().use { runner ->
            // the device's storage, as the tests give it (the host reports none)
            runner.giveStorage()
            runner.launch(System.getProperty("start.link")?.takeIf { it.isNotBlank() })
            println(runner.screen())
            shade(runner)
            val input = System.`in`.bufferedReader()
            while (true) {
                print("> ")
                System.out.flush()
                val line = input.readLine()?.trim() ?: break
                if (line.isEmpty()) continue
                val command = line.substringBefore(' ')
                val rest = line.substringAfter(' ', "").trim()
                try {
                    when (command) {
                        "screen" -> Unit
                        "tap" -> runner.tap(rest)
                        "type" -> runner.type(rest.substringBefore(' '), rest.substringAfter(' ', ""))
                        "submit" -> runner.submit(rest)
                        "press" -> runner.press(rest)
                        "swipe" -> runner.swipe(rest.substringBeforeLast(' '), when (rest.substringAfterLast(' ')) {
                            "left" -> true
                            "right" -> false
                            else -> throw IllegalArgumentException("swipe <id or text> left|right")
                        })
                        "pull" -> runner.pull(rest)
                        "scroll" -> runner.scroll(rest.removeSuffix(" up"), rest.endsWith(" up"))
                        "back" -> runner.back()
                        "rotate" -> runner.rotate()
                        "open" -> runner.launch(rest.ifEmpty { null })
                        "wait" -> if (rest.isNotEmpty() && rest.toDoubleOrNull() == null) runner.waitFor { find(rest) != null }
                            else runner.advance(java.time.Duration.ofMillis(((rest.toDoubleOrNull() ?: 1.0) * 1000).toLong())).wakeServices()
                        "rate" -> runner.rate(rest.substringBeforeLast(' '), rest.substringAfterLast(' ').toIntOrNull()
                            ?: throw IllegalArgumentException("rate <id or text> <star>"))
                        "allow", "deny" -> answer(runner, command == "allow")
                        "png" -> runner.png(File(rest.ifEmpty { "screen.png" })).also { println("saved ${File(rest.ifEmpty { "screen.png" }).absolutePath}") }
                        "quit", "exit" -> return
                        else -> println("commands: screen | tap <id, text or description> | type <id> <text> | submit <id> | press <id or text> | swipe <id or text> left|right | pull <id> | scroll <id> [up] | rate <id or text> <star> | allow | deny | back | rotate | open [web link] | wait <seconds, id or text> | png <file> | quit")
                    }
                } catch (e: Exception) {
                    if (exits.get() == 0) println("error: ${e.message?.lineSequence()?.first()}")
                }
                // the app ended its process (a logout): it starts again from the launcher, as on the phone
                if (exits.getAndSet(0) > 0) {
                    println("(the app's process ended; it starts again)")
                    runner.settle()
                    if (runner.activity == null) runner.launch()
                }
                println(runner.screen())
                shade(runner)
                asked(runner)
            }
        }
    }

    private val shown = mutableSetOf<Notification>()
    private val answered = mutableSetOf<ShadowActivity.PermissionsRequest>()

    /** A permission the app asks for, as the phone's own prompt shows it over the screen; `allow` or `deny` answers it. */
    private fun asked(runner: AppRunner) {
        val request = runner.activity?.let { shadowOf(it).lastRequestedPermission }?.takeIf { it !in answered } ?: return
        println("permission asked: " + request.requestedPermissions.joinToString { it.substringAfterLast('.') } + " (allow | deny)")
    }

    /** Answers the prompt as the user's tap on it does: the permission is granted or denied and the app gets the result. */
    private fun answer(runner: AppRunner, allow: Boolean) {
        val activity = runner.activity ?: return
        val request = shadowOf(activity).lastRequestedPermission?.takeIf { answered.add(it) }
            ?: throw IllegalStateException("no permission is asked for")
        val permissions = request.requestedPermissions
        if (allow) shadowOf(runner.app).grantPermissions(*permissions) else shadowOf(runner.app).denyPermissions(*permissions)
        activity.onRequestPermissionsResult(request.requestCode, permissions,
            IntArray(permissions.size) { if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        runner.settle()
    }

    /** The notifications the app posted since the last command, as the phone's shade shows them: title and text. */
    private fun shade(runner: AppRunner) {
        shadowOf(runner.app.getSystemService(NotificationManager::class.java)).allNotifications.filter { shown.add(it) }.forEach {
            println("notification: " + listOfNotNull(it.extras.getCharSequence(Notification.EXTRA_TITLE), it.extras.getCharSequence(Notification.EXTRA_TEXT)).joinToString(": "))
        }
    }

    /**
     * Turns the app's System.exit into an exception, as StartJobsTest does, so that the driver outlives the app's
     * process; the count tells that the app asked for it.
     */
    @Suppress("DEPRECATION")
    private fun blockExits(): AtomicInteger {
        val exits = AtomicInteger()
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) = Unit
            override fun checkExit(status: Int) {
                exits.incrementAndGet()
                throw SecurityException("exit $status")
            }
        })
        return exits
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("java.awt.headless", "true")
            val result = JUnitCore.runClasses(StartDriver::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
