package com.elberex.probe

import com.elberex.message_chat.openFromDrawer
import com.elberex.testing.AppRunner
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProbeTest {
    private fun AppRunner.step(name: String, block: AppRunner.() -> Unit) {
        val before = server.requests().size
        val r = runCatching { block() }
        println("=== STEP $name: " + (r.exceptionOrNull()?.let { "FAILED " + it.toString().take(300) + "\n" + it.stackTraceToString().take(3000) } ?: "ok"))
        println(screen())
        println("REQ " + server.requests().drop(before))
    }

    private fun probe(m: String, vararg taps: String) {
        val runner = AppRunner()
        try {
            runner.step(m) { openFromDrawer(m) }
            for (t in taps) runner.step(t) { tap(t) }
        } finally { runner.close() }
    }

    @Test fun messages() = probe("Messages", "Feed", "Contact us")
    @Test fun shop() = probe("Gift store", "Mug")
    @Test fun discover() = probe("Video channel", "Our office")
    @Test fun rating() = probe("Rating", "Boris Ivanov")
    @Test fun results() = probe("My results", "KPI")
}
