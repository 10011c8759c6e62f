package com.elberex.start

import com.elberex.auth.waitFor
import com.elberex.testing.AppRunner
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.system.exitProcess

/**
 * The README's start command: starts the backend stand-in and the app from LauncherActivity, then
 * reads commands from standard input, one a line, and prints the screen after each:
 *   screen | tap <id, text or description> | type <id> <text> | press <id or text> | swipe <id or text> left|right | pull <id> | scroll <id> [up] | back | rotate | open [web link] | wait <seconds, id or text> | png <file> | quit
 * Optional argument (system property start.link): a web link to open the app with.
 * Not a test (its name matches no test pattern); main runs it with JUnit under Robolectric.
 */
@RunWith(RobolectricTestRunner::class)
class StartDriver {

    @Test
    fun drive() {
        AppRunner().use { runner ->
            runner.launch(System.getProperty("start.link")?.takeIf { it.isNotBlank() })
            println(runner.screen())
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
                            else runner.advance(java.time.Duration.ofMillis(((rest.toDoubleOrNull() ?: 1.0) * 1000).toLong()))
                        "png" -> runner.png(File(rest.ifEmpty { "screen.png" })).also { println("saved ${File(rest.ifEmpty { "screen.png" }).absolutePath}") }
                        "quit", "exit" -> return
                        else -> println("commands: screen | tap <id, text or description> | type <id> <text> | press <id or text> | swipe <id or text> left|right | pull <id> | scroll <id> [up] | back | rotate | open [web link] | wait <seconds, id or text> | png <file> | quit")
                    }
                } catch (e: Exception) {
                    println("error: ${e.message?.lineSequence()?.first()}")
                }
                println(runner.screen())
            }
        }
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
